/*
 * Holds the attributes of an IFCBLOBTEXTURE entry in two schema variants and writes them out as a
 * STEP line. The Ifc2x3 Instance keeps six attributes with a BOOLEAN raster code; the Ifc4
 * Instance keeps seven with a BINARY raster code, a Parameter list and two inverse sets. Public
 * setters store a value and then notify the registered ObjectChangeListeners. The copy
 * constructors, setParameters and the positional a(ArrayList) loader assign fields directly,
 * without notifying anyone. getStepLine emits the attributes in the same positional order the
 * loader reads, keyed by the line number set through a(int), with $ for each null.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.BINARY;
import com.welvorix.step.core.BOOLEAN;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.CollectionUtils;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Declares only the accessors both schema variants share; the raster code differs in type between
 * them (BOOLEAN versus BINARY), so its accessors live in the nested interfaces.
 */
public interface IfcBlobTexture extends ClassInterface, CloneableObject
{
   public IfcIdentifier getRasterFormat();

   public void setRasterFormat(IfcIdentifier value);

   public BOOLEAN getRepeatS();

   public void setRepeatS(BOOLEAN value);

   public BOOLEAN getRepeatT();

   public void setRepeatT(BOOLEAN value);

   public IfcCartesianTransformationOperator2D getTextureTransform();

   public void setTextureTransform(IfcCartesianTransformationOperator2D value);

   public static interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcBlobTexture, IfcSurfaceTexture.Ifc2x3
   {
      public BOOLEAN getRasterCode();

      public void setRasterCode(BOOLEAN value);

      /**
       * Narrows the return type to the Ifc2x3 identifier, while the setter still accepts any
       * IfcIdentifier; the Instance enforces the narrower type with a cast.
       */
      public IfcIdentifier.Ifc2x3 getRasterFormat();

      public void setRasterFormat(IfcIdentifier value);

      /**
       * Ifc2x3 implementation with six stored attributes and no inverse attributes.
       */
      public static class Instance extends InternalAccessClass implements IfcBlobTexture.Ifc2x3
      {
         /**
          * Null until the first listener is added and reset to null when the last one is removed,
          * so fireChangeEvent can skip its loop with a single null test.
          */
         private HashSet<ObjectChangeListener> changeListeners;

         /**
          * Stays 0 until a(int) assigns it; getStepLine, getStepParameter and toString all embed
          * it, so an unassigned instance prints as #0.
          */
         private int stepLineNumber;

         /**
          * Only stored and handed back through d() and b(ArrayList); nothing else here reads it,
          * and a() drops it.
          */
         private ArrayList<CloneableObject> attributeValues;

         /**
          * Attribute fields in the order used by positions 0 to 5 of a(ArrayList), b(), c() and
          * getStepLine.
          */
         protected BOOLEAN RepeatS;
         protected BOOLEAN RepeatT;
         protected IfcSurfaceTextureEnum.Ifc2x3 TextureType;
         protected IfcCartesianTransformationOperator2D.Ifc2x3 TextureTransform;
         protected IfcIdentifier.Ifc2x3 RasterFormat;
         protected BOOLEAN RasterCode;

         public Instance()
         {
            super();
         }

         /**
          * Routes every argument through its setter, so the casts in setTextureType,
          * setTextureTransform and setRasterFormat apply: an object of another schema variant
          * throws ClassCastException, while null is accepted. No listener exists yet, so the
          * change events reach no one.
          */
         public Instance(BOOLEAN RepeatS, BOOLEAN RepeatT, IfcSurfaceTextureEnum TextureType, IfcCartesianTransformationOperator2D TextureTransform, IfcIdentifier RasterFormat, BOOLEAN RasterCode)
         {
            super();
            setRepeatS(RepeatS);
            setRepeatT(RepeatT);
            setTextureType(TextureType);
            setTextureTransform(TextureTransform);
            setRasterFormat(RasterFormat);
            setRasterCode(RasterCode);

         }

         /**
          * Copies the references returned by outer's getters without going through the setters, so
          * no event fires; the two casts throw ClassCastException if outer returns objects of
          * another schema.
          */
         public Instance(final IfcBlobTexture.Ifc2x3 outer)
         {
            super();

            this.RepeatS = outer.getRepeatS();
            this.RepeatT = outer.getRepeatT();
            this.TextureType = outer.getTextureType();
            this.TextureTransform = (IfcCartesianTransformationOperator2D.Ifc2x3) outer.getTextureTransform();
            this.RasterFormat = (IfcIdentifier.Ifc2x3) outer.getRasterFormat();
            this.RasterCode = outer.getRasterCode();
         }

         /**
          * Assigns all six fields directly and fires no change event, unlike the setters; the
          * parameters already have the Ifc2x3 types, so no casts are needed.
          */
         public void setParameters(BOOLEAN RepeatS, BOOLEAN RepeatT, IfcSurfaceTextureEnum.Ifc2x3 TextureType, IfcCartesianTransformationOperator2D.Ifc2x3 TextureTransform, IfcIdentifier.Ifc2x3 RasterFormat, BOOLEAN RasterCode)
         {
            this.RepeatS = RepeatS;
            this.RepeatT = RepeatT;
            this.TextureType = TextureType;
            this.TextureTransform = TextureTransform;
            this.RasterFormat = RasterFormat;
            this.RasterCode = RasterCode;
         }

         /**
          * Loads the attributes by position: 0 RepeatS, 1 RepeatT, 2 TextureType, 3
          * TextureTransform, 4 RasterFormat, 5 RasterCode. A list shorter than six entries throws
          * IndexOutOfBoundsException and a wrongly typed entry throws ClassCastException; no event
          * fires.
          */
         @Override
         final void a(ArrayList<CloneableObject> attributes)
         {

            this.RepeatS = (BOOLEAN) attributes.get(0);
            this.RepeatT = (BOOLEAN) attributes.get(1);
            this.TextureType = (IfcSurfaceTextureEnum.Ifc2x3) attributes.get(2);
            this.TextureTransform = (IfcCartesianTransformationOperator2D.Ifc2x3) attributes.get(3);
            this.RasterFormat = (IfcIdentifier.Ifc2x3) attributes.get(4);
            this.RasterCode = (BOOLEAN) attributes.get(5);
         }

         /**
          * Nulls the listeners, the stored attribute list and every attribute; stepLineNumber
          * keeps its value.
          */
         @Override
         final void a()
         {
            this.changeListeners = null;
            this.attributeValues = null;

            this.RepeatS = null;
            this.RepeatT = null;
            this.TextureType = null;
            this.TextureTransform = null;
            this.RasterFormat = null;
            this.RasterCode = null;
         }

         /**
          * This variant has no inverse attributes, so storing under any name throws; b(String)
          * returns false for every name to match.
          */
         @Override
         final void a(String name, Object value)
         {
            throw new RuntimeException("Unknown inverse attribute: " + name);
         }

         @Override
         final Object a(String name)
         {
            throw new RuntimeException("Unknown inverse attribute: " + name);
         }

         @Override
         final boolean b(String name)
         {
            return false;
         }

         /**
          * Six type names, one per attribute position of a(ArrayList); c() returns the matching
          * classes position by position.
          */
         @Override
         final String[] b()
         {
            return new String[] {"BOOLEAN", "BOOLEAN", "IfcSurfaceTextureEnum", "IfcCartesianTransformationOperator2D", "IfcIdentifier", "BOOLEAN"};
         }

         @Override
         final Class<?>[] c()
         {
            // Position 3 names the concrete Instance class, while the other positions name
            // interface or value classes.
            return new Class[] {BOOLEAN.class, BOOLEAN.class, IfcSurfaceTextureEnum.Ifc2x3.class, IfcCartesianTransformationOperator2D.Ifc2x3.Instance.class, IfcIdentifier.Ifc2x3.class, BOOLEAN.class};
         }

         /**
          * Starts with "#n= IFCBLOBTEXTURE(", then adds one comma-separated parameter per field in
          * attribute order and closes with ");". Each non-null field is cast to RootInterface and
          * asked for getStepParameter(false); each null field becomes $. Example: line number 5
          * with every field null gives #5= IFCBLOBTEXTURE($,$,$,$,$,$);.
          */
         public String getStepLine()
         {
            String result = new String("#" + stepLineNumber + "= ");

            result = result.concat("IFCBLOBTEXTURE(");
            if (RepeatS != null)
               result = result.concat(((RootInterface) RepeatS).getStepParameter(false) + ",");
            else
               result = result.concat("$,");
            if (RepeatT != null)
               result = result.concat(((RootInterface) RepeatT).getStepParameter(false) + ",");
            else
               result = result.concat("$,");
            if (TextureType != null)
               result = result.concat(((RootInterface) TextureType).getStepParameter(false) + ",");
            else
               result = result.concat("$,");
            if (TextureTransform != null)
               result = result.concat(((RootInterface) TextureTransform).getStepParameter(false) + ",");
            else
               result = result.concat("$,");
            if (RasterFormat != null)
               result = result.concat(((RootInterface) RasterFormat).getStepParameter(false) + ",");
            else
               result = result.concat("$,");
            // The last parameter gets no trailing comma, so the list closes directly before ");".
            if (RasterCode != null)
               result = result.concat(((RootInterface) RasterCode).getStepParameter(false));
            else
               result = result.concat("$");

            result = result.concat(");");

            return result;
         }

         public int getStepLineNumber()
         {
            return stepLineNumber;
         }

         /**
          * Sets the number embedded by getStepLine, getStepParameter and toString; nothing here
          * checks it for sign or uniqueness.
          */
         final void a(int stepLineNumber)
         {
            this.stepLineNumber = stepLineNumber;
         }

         /**
          * isReference is ignored and the result is always the line reference, e.g. #12 for line
          * number 12.
          */
         public String getStepParameter(boolean isReference)
         {
            return "#" + stepLineNumber;
         }

         final ArrayList<CloneableObject> d()
         {
            return this.attributeValues;
         }

         final void b(ArrayList<CloneableObject> attributeValues)
         {
            this.attributeValues = attributeValues;
         }

         /**
          * Initial capacity 1 with load factor 1.0 sizes the set for one listener; because it is a
          * set, adding the same listener twice keeps a single entry.
          */
         public void addObjectChangeListener(ObjectChangeListener listener)
         {
            if (changeListeners == null)
            {
               changeListeners = new HashSet<ObjectChangeListener>(1, 1.0f);
            }
            changeListeners.add(listener);
         }

         /**
          * Returns the field to null once the last listener leaves, which is the state
          * addObjectChangeListener and fireChangeEvent test for; if no listener is registered,
          * nothing happens.
          */
         public void removeObjectChangeListener(ObjectChangeListener listener)
         {
            if (changeListeners != null)
            {
               changeListeners.remove(listener);
               if (changeListeners.isEmpty())
               {
                  changeListeners = null;
               }
            }
         }

         public void removeAllObjectChangeListeners()
         {
            changeListeners = null;
         }

         /**
          * Calls ifcModelObjectChange(this) on each registered listener, in HashSet iteration
          * order, which is unspecified.
          */
         protected void fireChangeEvent()
         {
            if (changeListeners != null)
            {
               for (Iterator<ObjectChangeListener> it = changeListeners.iterator(); it.hasNext();)
               {
                  final ObjectChangeListener oObjectChangeListener = it.next();

                  oObjectChangeListener.ifcModelObjectChange(this);
               }
            }
         }

         /**
          * Builds a new Instance and passes a clone of each non-null field through the setters.
          * The new object has no listeners yet, so those events reach no one. Its line number
          * stays 0, and listeners and the stored attribute list are not carried over. Any
          * throwable from a field's clone is rethrown unchanged through sneakyThrow.
          */
         @SuppressWarnings("unchecked")
         public Object clone()
         {
            try
            {
               final IfcBlobTexture.Ifc2x3 result = new IfcBlobTexture.Ifc2x3.Instance();

               if (RepeatS != null)
               {
                  result.setRepeatS((BOOLEAN) RepeatS.clone());
               }
               if (RepeatT != null)
               {
                  result.setRepeatT((BOOLEAN) RepeatT.clone());
               }
               if (TextureType != null)
               {
                  result.setTextureType((IfcSurfaceTextureEnum) TextureType.clone());
               }
               if (TextureTransform != null)
               {
                  result.setTextureTransform((IfcCartesianTransformationOperator2D) TextureTransform.clone());
               }
               if (RasterFormat != null)
               {
                  result.setRasterFormat((IfcIdentifier) RasterFormat.clone());
               }
               if (RasterCode != null)
               {
                  result.setRasterCode((BOOLEAN) RasterCode.clone());
               }
               return result;
            }
            catch (Throwable thrown)
            {
               throw sneakyThrow(thrown);
            }
         }

         /**
          * Shows only the line number, e.g. IfcBlobTexture(#12); no attribute values appear.
          */
         public String toString()
         {
            StringBuilder s = new StringBuilder();
            s.append("IfcBlobTexture(");
            s.append("#");
            s.append(getStepLineNumber());
            s.append(")");
            return s.toString();
         }

         public String getClassName()
         {
            return "IfcBlobTexture";
         }

         public BOOLEAN getRepeatS()
         {
            return this.RepeatS;
         }

         /**
          * Each setter assigns first and then calls fireChangeEvent, so listeners see the new
          * value; null is stored as given.
          */
         public void setRepeatS(BOOLEAN value)
         {
            this.RepeatS = value;
            fireChangeEvent();
         }

         public BOOLEAN getRepeatT()
         {
            return this.RepeatT;
         }

         public void setRepeatT(BOOLEAN value)
         {
            this.RepeatT = value;
            fireChangeEvent();
         }

         public IfcSurfaceTextureEnum.Ifc2x3 getTextureType()
         {
            return this.TextureType;
         }

         /**
          * Accepts the schema-neutral enum type but casts it to the Ifc2x3 variant, so any other
          * variant throws ClassCastException before the field changes.
          */
         public void setTextureType(IfcSurfaceTextureEnum value)
         {
            this.TextureType = (IfcSurfaceTextureEnum.Ifc2x3) value;
            fireChangeEvent();
         }

         public IfcCartesianTransformationOperator2D.Ifc2x3 getTextureTransform()
         {
            return this.TextureTransform;
         }

         public void setTextureTransform(IfcCartesianTransformationOperator2D value)
         {
            this.TextureTransform = (IfcCartesianTransformationOperator2D.Ifc2x3) value;
            fireChangeEvent();
         }

         public IfcIdentifier.Ifc2x3 getRasterFormat()
         {
            return this.RasterFormat;
         }

         public void setRasterFormat(IfcIdentifier value)
         {
            this.RasterFormat = (IfcIdentifier.Ifc2x3) value;
            fireChangeEvent();
         }

         public BOOLEAN getRasterCode()
         {
            return this.RasterCode;
         }

         /**
          * RasterCode is a BOOLEAN here, whereas the Ifc4 Instance stores BINARY.
          */
         public void setRasterCode(BOOLEAN value)
         {
            this.RasterCode = value;
            fireChangeEvent();
         }

         // Rethrows any throwable unchanged without declaring it
         @SuppressWarnings("unchecked")
         private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
         {
            // The cast to T is unchecked and erased, so the original throwable is thrown as it is;
            // the RuntimeException return type only lets callers write throw sneakyThrow(x), since
            // this line always throws.
            throw (T) thrown;
         }
      }
   }

   /**
    * Ifc4 variant: RasterCode becomes BINARY, an IfcIdentifier Mode takes position 2, and it adds
    * a Parameter list and two inverse sets.
    */
   public static interface Ifc4 extends ClassInterface_Ifc4, IfcBlobTexture, IfcSurfaceTexture.Ifc4
   {
      public BINARY getRasterCode();

      public void setRasterCode(BINARY value);

      public IfcIdentifier.Ifc4 getRasterFormat();

      public void setRasterFormat(IfcIdentifier value);

      public static class Instance extends InternalAccessClass implements IfcBlobTexture.Ifc4
      {
         private HashSet<ObjectChangeListener> changeListeners;

         private int stepLineNumber;

         private ArrayList<CloneableObject> attributeValues;

         protected BOOLEAN RepeatS;
         protected BOOLEAN RepeatT;
         /**
          * Attribute fields for positions 0 to 6 of a(ArrayList), b(), c() and getStepLine.
          */
         protected IfcIdentifier.Ifc4 Mode;
         protected IfcCartesianTransformationOperator2D.Ifc4 TextureTransform;
         protected LIST<IfcIdentifier.Ifc4> Parameter;
         protected IfcIdentifier.Ifc4 RasterFormat;
         protected BINARY RasterCode;
         /**
          * The two inverse sets fall outside that positional order and are never written by
          * getStepLine. They are filled only through a(String, Object), returned as new SET
          * objects by their getters, and cleared by a().
          */
         protected SET<IfcTextureCoordinate.Ifc4> IsMappedBy_Inverse;
         protected SET<IfcSurfaceStyleWithTextures.Ifc4> UsedInStyles_Inverse;

         public Instance()
         {
            super();
         }

         /**
          * Arguments go through the setters. Parameter is passed to CollectionUtils.checkType with
          * the Ifc4 identifier class, and Mode, TextureTransform and RasterFormat are cast to
          * their Ifc4 variants, which throws ClassCastException for objects of another schema.
          */
         public Instance(BOOLEAN RepeatS, BOOLEAN RepeatT, IfcIdentifier Mode, IfcCartesianTransformationOperator2D TextureTransform, LIST<? extends IfcIdentifier> Parameter, IfcIdentifier RasterFormat, BINARY RasterCode)
         {
            super();
            setRepeatS(RepeatS);
            setRepeatT(RepeatT);
            setMode(Mode);
            setTextureTransform(TextureTransform);
            setParameter(Parameter);
            setRasterFormat(RasterFormat);
            setRasterCode(RasterCode);

         }

         /**
          * Copies outer's values directly without events; Parameter stores whatever LIST
          * outer.getParameter() returns, and the inverse sets are not copied.
          */
         public Instance(final IfcBlobTexture.Ifc4 outer)
         {
            super();

            this.RepeatS = outer.getRepeatS();
            this.RepeatT = outer.getRepeatT();
            this.Mode = (IfcIdentifier.Ifc4) outer.getMode();
            this.TextureTransform = (IfcCartesianTransformationOperator2D.Ifc4) outer.getTextureTransform();
            this.Parameter = outer.getParameter();
            this.RasterFormat = (IfcIdentifier.Ifc4) outer.getRasterFormat();
            this.RasterCode = outer.getRasterCode();
         }

         /**
          * Assigns all seven attributes directly, with no events and no type checks; the given
          * Parameter list is stored by reference, so later changes the caller makes to that list
          * object show here.
          */
         public void setParameters(BOOLEAN RepeatS, BOOLEAN RepeatT, IfcIdentifier.Ifc4 Mode, IfcCartesianTransformationOperator2D.Ifc4 TextureTransform, LIST<IfcIdentifier.Ifc4> Parameter, IfcIdentifier.Ifc4 RasterFormat, BINARY RasterCode)
         {
            this.RepeatS = RepeatS;
            this.RepeatT = RepeatT;
            this.Mode = Mode;
            this.TextureTransform = TextureTransform;
            this.Parameter = Parameter;
            this.RasterFormat = RasterFormat;
            this.RasterCode = RasterCode;
         }

         /**
          * Positional load: 0 RepeatS, 1 RepeatT, 2 Mode, 3 TextureTransform, 4 Parameter, 5
          * RasterFormat, 6 RasterCode. The cast at index 4 is unchecked, so the list's element
          * types are not verified here.
          */
         @SuppressWarnings("unchecked")
         @Override
         final void a(ArrayList<CloneableObject> attributes)
         {

            this.RepeatS = (BOOLEAN) attributes.get(0);
            this.RepeatT = (BOOLEAN) attributes.get(1);
            this.Mode = (IfcIdentifier.Ifc4) attributes.get(2);
            this.TextureTransform = (IfcCartesianTransformationOperator2D.Ifc4) attributes.get(3);
            this.Parameter = (LIST<IfcIdentifier.Ifc4>) attributes.get(4);
            this.RasterFormat = (IfcIdentifier.Ifc4) attributes.get(5);
            this.RasterCode = (BINARY) attributes.get(6);
         }

         /**
          * Nulls the listeners, the stored attribute list, all attributes and both inverse sets;
          * stepLineNumber keeps its value.
          */
         @Override
         final void a()
         {
            this.changeListeners = null;
            this.attributeValues = null;

            this.RepeatS = null;
            this.RepeatT = null;
            this.Mode = null;
            this.TextureTransform = null;
            this.Parameter = null;
            this.RasterFormat = null;
            this.RasterCode = null;
            this.IsMappedBy_Inverse = null;
            this.UsedInStyles_Inverse = null;
         }

         /**
          * Accepts only the names IsMappedBy and UsedInStyles and stores the given SET by
          * reference through an unchecked cast; any other name throws RuntimeException, and a null
          * name throws NullPointerException from equals.
          */
         @SuppressWarnings("unchecked")
         @Override
         final void a(String name, Object value)
         {
            if (name.equals("IsMappedBy"))
            {
               this.IsMappedBy_Inverse = (SET<IfcTextureCoordinate.Ifc4>) value;
               return;
            }
            if (name.equals("UsedInStyles"))
            {
               this.UsedInStyles_Inverse = (SET<IfcSurfaceStyleWithTextures.Ifc4>) value;
               return;
            }
            throw new RuntimeException("Unknown inverse attribute: " + name);
         }

         /**
          * Returns the stored inverse set itself, not the new SET the public getters build; an
          * unknown name throws.
          */
         @Override
         final Object a(String name)
         {
            if (name.equals("IsMappedBy"))
            {
               return this.IsMappedBy_Inverse;
            }
            if (name.equals("UsedInStyles"))
            {
               return this.UsedInStyles_Inverse;
            }
            throw new RuntimeException("Unknown inverse attribute: " + name);
         }

         /**
          * True only for the two names a(String, Object) accepts, so a caller can test a name
          * first instead of catching the exception.
          */
         @Override
         final boolean b(String name)
         {
            if (name.equals("IsMappedBy"))
            {
               return true;
            }
            if (name.equals("UsedInStyles"))
            {
               return true;
            }
            return false;
         }

         /**
          * Seven type names aligned with the a(ArrayList) positions; position 4 names the list
          * type.
          */
         @Override
         final String[] b()
         {
            return new String[] {"BOOLEAN", "BOOLEAN", "IfcIdentifier", "IfcCartesianTransformationOperator2D", "LIST<IfcIdentifier>", "IfcIdentifier", "BINARY"};
         }

         /**
          * Position 4 is the raw LIST class, so it carries no element type, and position 3 is the
          * concrete Instance class.
          */
         @Override
         final Class<?>[] c()
         {
            return new Class[] {BOOLEAN.class, BOOLEAN.class, IfcIdentifier.Ifc4.class, IfcCartesianTransformationOperator2D.Ifc4.Instance.class, LIST.class, IfcIdentifier.Ifc4.class, BINARY.class};
         }

         /**
          * Same scheme as the Ifc2x3 writer, but with seven parameters; Parameter is written
          * through its own getStepParameter(false), and the inverse sets are left out. Example:
          * line number 8 with every attribute null gives #8= IFCBLOBTEXTURE($,$,$,$,$,$,$);.
          */
         public String getStepLine()
         {
            String result = new String("#" + stepLineNumber + "= ");

            result = result.concat("IFCBLOBTEXTURE(");
            if (RepeatS != null)
               result = result.concat(((RootInterface) RepeatS).getStepParameter(false) + ",");
            else
               result = result.concat("$,");
            if (RepeatT != null)
               result = result.concat(((RootInterface) RepeatT).getStepParameter(false) + ",");
            else
               result = result.concat("$,");
            if (Mode != null)
               result = result.concat(((RootInterface) Mode).getStepParameter(false) + ",");
            else
               result = result.concat("$,");
            if (TextureTransform != null)
               result = result.concat(((RootInterface) TextureTransform).getStepParameter(false) + ",");
            else
               result = result.concat("$,");
            if (Parameter != null)
               result = result.concat(((RootInterface) Parameter).getStepParameter(false) + ",");
            else
               result = result.concat("$,");
            if (RasterFormat != null)
               result = result.concat(((RootInterface) RasterFormat).getStepParameter(false) + ",");
            else
               result = result.concat("$,");
            if (RasterCode != null)
               result = result.concat(((RootInterface) RasterCode).getStepParameter(false));
            else
               result = result.concat("$");

            result = result.concat(");");

            return result;
         }

         public int getStepLineNumber()
         {
            return stepLineNumber;
         }

         final void a(int stepLineNumber)
         {
            this.stepLineNumber = stepLineNumber;
         }

         public String getStepParameter(boolean isReference)
         {
            return "#" + stepLineNumber;
         }

         final ArrayList<CloneableObject> d()
         {
            return this.attributeValues;
         }

         final void b(ArrayList<CloneableObject> attributeValues)
         {
            this.attributeValues = attributeValues;
         }

         public void addObjectChangeListener(ObjectChangeListener listener)
         {
            if (changeListeners == null)
            {
               changeListeners = new HashSet<ObjectChangeListener>(1, 1.0f);
            }
            changeListeners.add(listener);
         }

         public void removeObjectChangeListener(ObjectChangeListener listener)
         {
            if (changeListeners != null)
            {
               changeListeners.remove(listener);
               if (changeListeners.isEmpty())
               {
                  changeListeners = null;
               }
            }
         }

         public void removeAllObjectChangeListeners()
         {
            changeListeners = null;
         }

         protected void fireChangeEvent()
         {
            if (changeListeners != null)
            {
               for (Iterator<ObjectChangeListener> it = changeListeners.iterator(); it.hasNext();)
               {
                  final ObjectChangeListener oObjectChangeListener = it.next();

                  oObjectChangeListener.ifcModelObjectChange(this);
               }
            }
         }

         /**
          * Clones each non-null attribute into a new Instance through its setter, so the cloned
          * Parameter also passes through CollectionUtils.checkType. The inverse sets, listeners,
          * line number and stored attribute list stay unset on the result.
          */
         @SuppressWarnings("unchecked")
         public Object clone()
         {
            try
            {
               final IfcBlobTexture.Ifc4 result = new IfcBlobTexture.Ifc4.Instance();

               if (RepeatS != null)
               {
                  result.setRepeatS((BOOLEAN) RepeatS.clone());
               }
               if (RepeatT != null)
               {
                  result.setRepeatT((BOOLEAN) RepeatT.clone());
               }
               if (Mode != null)
               {
                  result.setMode((IfcIdentifier) Mode.clone());
               }
               if (TextureTransform != null)
               {
                  result.setTextureTransform((IfcCartesianTransformationOperator2D) TextureTransform.clone());
               }
               if (Parameter != null)
               {
                  result.setParameter((LIST<IfcIdentifier.Ifc4>) Parameter.clone());
               }
               if (RasterFormat != null)
               {
                  result.setRasterFormat((IfcIdentifier) RasterFormat.clone());
               }
               if (RasterCode != null)
               {
                  result.setRasterCode((BINARY) RasterCode.clone());
               }
               return result;
            }
            catch (Throwable thrown)
            {
               throw sneakyThrow(thrown);
            }
         }

         public String toString()
         {
            StringBuilder s = new StringBuilder();
            s.append("IfcBlobTexture(");
            s.append("#");
            s.append(getStepLineNumber());
            s.append(")");
            return s.toString();
         }

         public String getClassName()
         {
            return "IfcBlobTexture";
         }

         public BOOLEAN getRepeatS()
         {
            return this.RepeatS;
         }

         public void setRepeatS(BOOLEAN value)
         {
            this.RepeatS = value;
            fireChangeEvent();
         }

         public BOOLEAN getRepeatT()
         {
            return this.RepeatT;
         }

         public void setRepeatT(BOOLEAN value)
         {
            this.RepeatT = value;
            fireChangeEvent();
         }

         public IfcIdentifier.Ifc4 getMode()
         {
            return this.Mode;
         }

         public void setMode(IfcIdentifier value)
         {
            this.Mode = (IfcIdentifier.Ifc4) value;
            fireChangeEvent();
         }

         public IfcCartesianTransformationOperator2D.Ifc4 getTextureTransform()
         {
            return this.TextureTransform;
         }

         public void setTextureTransform(IfcCartesianTransformationOperator2D value)
         {
            this.TextureTransform = (IfcCartesianTransformationOperator2D.Ifc4) value;
            fireChangeEvent();
         }

         /**
          * Returns a new LIST object built from the field rather than the field itself, or null
          * when Parameter is unset.
          */
         public LIST<IfcIdentifier.Ifc4> getParameter()
         {
            if (Parameter != null)
            {
               return new LIST<IfcIdentifier.Ifc4>(Parameter);
            }
            return null;
         }

         /**
          * Null clears the attribute; otherwise it stores the LIST that CollectionUtils.checkType
          * returns for the Ifc4 identifier class. An event fires in both cases.
          */
         public void setParameter(LIST<? extends IfcIdentifier> value)
         {
            if (value != null)
            {
               this.Parameter = CollectionUtils.checkType(value, IfcIdentifier.Ifc4.class);
            }
            else
            {
               this.Parameter = null;
            }
            fireChangeEvent();
         }

         /**
          * Creates the list on first use, so adding to an unset Parameter gives a one-element
          * list; the cast throws ClassCastException for an identifier of another schema.
          */
         public void addParameter(IfcIdentifier value)
         {
            if (this.Parameter == null)
            { this.Parameter = new LIST<IfcIdentifier.Ifc4>(); }
            this.Parameter.add((IfcIdentifier.Ifc4)value);
            fireChangeEvent();
         }

         /**
          * Creates the list if needed, passes the incoming collection to
          * CollectionUtils.checkType, then appends it through an unchecked cast; the event fires
          * even for an empty collection.
          */
         @SuppressWarnings("unchecked")
         public void addAllParameter(Collection<? extends IfcIdentifier> value)
         {
            if (this.Parameter == null)
            { this.Parameter = new LIST<IfcIdentifier.Ifc4>(); }
            CollectionUtils.checkType(value, IfcIdentifier.Ifc4.class);
            this.Parameter.addAll((Collection<? extends IfcIdentifier.Ifc4>) value);
            fireChangeEvent();
         }

         /**
          * Does nothing and fires no event when the list is unset; otherwise it empties the list
          * but keeps the LIST object, so getParameter then returns an empty list instead of null.
          */
         public void clearParameter()
         {
            if (this.Parameter != null)
            {
               this.Parameter.clear();
               fireChangeEvent();
            }
         }

         /**
          * Fires an event whenever the list exists, even if value was not in it.
          */
         public void removeParameter(IfcIdentifier value)
         {
            if (this.Parameter != null)
            {
               this.Parameter.remove(value);
               fireChangeEvent();
            }
         }

         public void removeAllParameter(Collection<? extends IfcIdentifier> value)
         {
            if (this.Parameter != null)
            {
               this.Parameter.removeAll(value);
               fireChangeEvent();
            }
         }

         public IfcIdentifier.Ifc4 getRasterFormat()
         {
            return this.RasterFormat;
         }

         public void setRasterFormat(IfcIdentifier value)
         {
            this.RasterFormat = (IfcIdentifier.Ifc4) value;
            fireChangeEvent();
         }

         public BINARY getRasterCode()
         {
            return this.RasterCode;
         }

         public void setRasterCode(BINARY value)
         {
            this.RasterCode = value;
            fireChangeEvent();
         }

         /**
          * Returns a new SET object built from the stored inverse set, or null when a(String,
          * Object) never stored one.
          */
         public SET<IfcTextureCoordinate.Ifc4> getIsMappedBy_Inverse()
         {
            if (IsMappedBy_Inverse != null)
            {
               return new SET<IfcTextureCoordinate.Ifc4>(IsMappedBy_Inverse);
            }
            return null;
         }

         public SET<IfcSurfaceStyleWithTextures.Ifc4> getUsedInStyles_Inverse()
         {
            if (UsedInStyles_Inverse != null)
            {
               return new SET<IfcSurfaceStyleWithTextures.Ifc4>(UsedInStyles_Inverse);
            }
            return null;
         }

         // Rethrows any throwable unchanged without declaring it
         @SuppressWarnings("unchecked")
         private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
         {
            throw (T) thrown;
         }
      }
   }
}
