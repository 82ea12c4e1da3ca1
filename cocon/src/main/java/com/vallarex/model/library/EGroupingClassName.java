/*
 * Lists the IFC type classes under which elements of one or more IFC element classes can be
 * gathered into a generic family type, whatever their specific type object. Each constant carries
 * a deprecated alias, empty when there is none, and the element classes it gathers. Display labels
 * come from CoconResources and are keyed by the constant's name(). create2DTypeObject turns the
 * constant name into a class name in the package of XfcTypeObject and calls that class's static
 * createInstance method by reflection, so each constant needs a matching class there.
 */
package com.vallarex.model.library;

import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.model.aVoir.E_EltClassName_Measure;
import com.vallarex.xfc.typeobject.XfcTypeObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Enumération contenant les classes d'IFC pour lesquelles on peut créer des
 * types de familles génériques regroupant les élements de cette classes
 * quelques soient leurs types ("IfcTypeObject") spécifiques.
 * 
 * Une instance de l'entité "IfcXXXType" peut être instanciée à partir de cette
 * énumération par un appel à la méthode create2DTypeObject().
 * 
 * WARNING -> les valeurs de l'énumérations doivent coincider avec les classes
 * correspondant à des XFC instanciables. Voir le package de XfcTypeObject.
 */
public enum EGroupingClassName {

	/**
	 * Constructor arguments are the deprecated alias, empty here, then the element classes grouped
	 * by this type. The order of that array matters because getCompatibleIfcObjectClassNames reads
	 * only its first entry.
	 */
	IfcBeamType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcBeam,
			E_EltClassName_Measure.IfcBeamStandardCase
	}),

	IfcBuildingElementProxyType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcBuildingElementProxy
	}),

	IfcChimneyType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcChimney
	}),

	IfcColumnType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcColumn,
			E_EltClassName_Measure.IfcColumnStandardCase
	}),

	IfcCoveringType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcCovering
	}),

	IfcCurtainWallType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcCurtainWall
	}),

	/**
	 * Door and window are the only constants with a non-empty alias; callers read it through
	 * getDeprecatedAlias.
	 */
	IfcDoorType("IfcDoorStyle", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcDoor,
			E_EltClassName_Measure.IfcDoorStandardCase
	}),

	IfcFootingType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcFooting
	}),

	IfcMemberType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcMember,
			E_EltClassName_Measure.IfcMemberStandardCase
	}),

	IfcPileType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcPile
	}),

	IfcPlateType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcPlate,
			E_EltClassName_Measure.IfcPlateStandardCase
	}),

	IfcRailingType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcRailing
	}),

	IfcRampType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcRamp
	}),

	IfcRampFlightType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcRampFlight
	}),

	IfcRoofType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcRoof
	}),

	IfcShadingDeviceType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcShadingDevice
	}),

	IfcSlabType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcSlab,
			E_EltClassName_Measure.IfcSlabElementedCase,
			E_EltClassName_Measure.IfcSlabStandardCase
	}),

	IfcStairType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcStair
	}),

	IfcStairFlightType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcStairFlight
	}),

	IfcMechanicalFastenerType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcMechanicalFastener
	}),

	IfcWallType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcWall,
			E_EltClassName_Measure.IfcWallElementedCase,
			E_EltClassName_Measure.IfcWallStandardCase
	}),

	IfcWindowType("IfcWindowStyle", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcWindow,
			E_EltClassName_Measure.IfcWindowStandardCase
	}),

	/**
	 * The distribution grouping gathers a long list of element classes. Its first entry,
	 * IfcActuator, is the only one getCompatibleIfcObjectClassNames consults for the whole group.
	 */
	IfcDistributionElementType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcActuator,
			E_EltClassName_Measure.IfcAirTerminal,
			E_EltClassName_Measure.IfcAirTerminalBox,
			E_EltClassName_Measure.IfcAirToAirHeatRecovery,
			E_EltClassName_Measure.IfcAlarm,
			E_EltClassName_Measure.IfcAudioVisualAppliance,
			E_EltClassName_Measure.IfcBoiler,
			E_EltClassName_Measure.IfcBurner,
			E_EltClassName_Measure.IfcCableCarrierFitting,
			E_EltClassName_Measure.IfcCableCarrierSegment,
			E_EltClassName_Measure.IfcCableFitting,
			E_EltClassName_Measure.IfcCableSegment,
			E_EltClassName_Measure.IfcChiller,
			E_EltClassName_Measure.IfcCoil,
			E_EltClassName_Measure.IfcCommunicationsAppliance,
			E_EltClassName_Measure.IfcCompressor,
			E_EltClassName_Measure.IfcCondenser,
			E_EltClassName_Measure.IfcController,
			E_EltClassName_Measure.IfcCooledBeam,
			E_EltClassName_Measure.IfcCoolingTower,
			E_EltClassName_Measure.IfcDamper,
			E_EltClassName_Measure.IfcDiscreteAccessory,
			E_EltClassName_Measure.IfcDistributionChamberElement,
			E_EltClassName_Measure.IfcDistributionControlElement,
			E_EltClassName_Measure.IfcDistributionElement,
			E_EltClassName_Measure.IfcDistributionFlowElement,
			E_EltClassName_Measure.IfcDuctFitting,
			E_EltClassName_Measure.IfcDuctSegment,
			E_EltClassName_Measure.IfcDuctSilencer,
			E_EltClassName_Measure.IfcElectricAppliance,
			E_EltClassName_Measure.IfcElectricApplianceType,
			E_EltClassName_Measure.IfcElectricDistributionBoard,
			E_EltClassName_Measure.IfcElectricDistributionPoint,
			E_EltClassName_Measure.IfcElectricFlowStorageDevice,
			E_EltClassName_Measure.IfcElectricGenerator,
			E_EltClassName_Measure.IfcElectricMotor,
			E_EltClassName_Measure.IfcElectricTimeControl,
			E_EltClassName_Measure.IfcEnergyConversionDevice,
			E_EltClassName_Measure.IfcEngine,
			E_EltClassName_Measure.IfcEvaporativeCooler,
			E_EltClassName_Measure.IfcEvaporator,
			E_EltClassName_Measure.IfcFan,
			E_EltClassName_Measure.IfcFilter,
			E_EltClassName_Measure.IfcFireSuppressionTerminal,
			E_EltClassName_Measure.IfcFlowController,
			E_EltClassName_Measure.IfcFlowFitting,
			E_EltClassName_Measure.IfcFlowInstrument,
			E_EltClassName_Measure.IfcFlowMeter,
			E_EltClassName_Measure.IfcFlowMovingDevice,
			E_EltClassName_Measure.IfcFlowSegment,
			E_EltClassName_Measure.IfcFlowStorageDevice,
			E_EltClassName_Measure.IfcFlowTerminal,
			E_EltClassName_Measure.IfcFlowTreatmentDevice,
			E_EltClassName_Measure.IfcHeatExchanger,
			E_EltClassName_Measure.IfcInterceptor,
			E_EltClassName_Measure.IfcHumidifier,
			E_EltClassName_Measure.IfcJunctionBox,
			E_EltClassName_Measure.IfcLamp,
			E_EltClassName_Measure.IfcLightFixture,
			E_EltClassName_Measure.IfcMedicalDevice,
			E_EltClassName_Measure.IfcMotorConnection,
			E_EltClassName_Measure.IfcOutlet,
			E_EltClassName_Measure.IfcPipeFitting,
			E_EltClassName_Measure.IfcPipeSegment,
			E_EltClassName_Measure.IfcProtectiveDevice,
			E_EltClassName_Measure.IfcProtectiveDeviceTrippingUnit,
			E_EltClassName_Measure.IfcPump,
			E_EltClassName_Measure.IfcSanitaryTerminal,
			E_EltClassName_Measure.IfcSensor,
			E_EltClassName_Measure.IfcSolarDevice,
			E_EltClassName_Measure.IfcSpaceHeater,
			E_EltClassName_Measure.IfcStackTerminal,
			E_EltClassName_Measure.IfcSwitchingDevice,
			E_EltClassName_Measure.IfcTank,
			E_EltClassName_Measure.IfcTransformer,
			E_EltClassName_Measure.IfcTubeBundle,
			E_EltClassName_Measure.IfcUnitaryControlElement,
			E_EltClassName_Measure.IfcUnitaryEquipment,
			E_EltClassName_Measure.IfcValve,
			E_EltClassName_Measure.IfcWasteTerminal
	}),

	IfcCivilElementType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcCivilElement
	}),

	IfcElementAssemblyType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcElementAssembly
	}),

	IfcFurnishingElementType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcFurnishingElement
	}),

	IfcGeographicElementType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcGeographicElement
	}),

	IfcTransportElementType("", 	
			new E_EltClassName_Measure[] { 
			E_EltClassName_Measure.IfcTransportElement
	});

	// -----------------------------------------------------------------------------------------

	/**
	 * Liste des classes d'éléments qui entre dans le regroupement d'une classe
	 */
	private List<E_EltClassName_Measure> eElementClassNames;

	/**
	 * Holds the alternative class name passed to the constructor, or an empty string. It is stored
	 * as given and not read anywhere else in this enum.
	 */
	private String deprecatedAlias;

	// -----------------------------------------------------------------------------------------

	EGroupingClassName(String deprecatedAlias, E_EltClassName_Measure[] eElementClassNames) {
		this.deprecatedAlias = deprecatedAlias;
		// Arrays.asList alone gives a fixed-size view backed by the array. Wrapping it in an
		// ArrayList gives a resizable list separate from the constructor argument.
		this.eElementClassNames = new ArrayList<>(Arrays.asList(eElementClassNames));
	}

	// -----------------------------------------------------------------------------------------

	protected String formatKey(String suffix) {
		// Builds a resource key under the IfcClass prefix: for IfcWallType and the suffix Label,
		// it returns IfcClass.IfcWallType.Label.
		return new StringBuilder("IfcClass.").append(this.name()).append(".").append(suffix).toString();
	}

	public String getGrammarGender() {
		// The gender is looked up by the constant's name, and getLabel folds it into its most
		// specific resource key.
		return CoconResources.getGrammarGenderForIfcClass(this.name());
	}

	public String getLabelSingular() {
		return CoconResources.getSingularForIfcClass(this.name());
	}

	public String getLabel(String singOrPlur, String grammarKeySuffix) {
		// The key combines suffix, number and gender. With suffix A, singOrPlur S and gender G for
		// IfcWallType, it is IfcClass.IfcWallType.A.S.G. The alternative key drops number and
		// gender, giving IfcClass.IfcWallType.A.
		String grammarKey = formatKey(grammarKeySuffix + "." + singOrPlur + "." + getGrammarGender());
		String grammarAlternativeKey = formatKey(grammarKeySuffix);
		// Both keys are handed to CoconResources.getStringOrAlternative, the specific one first
		// and the generic one second.
		return CoconResources.getStringOrAlternative(grammarKey, grammarAlternativeKey);
	}

	public String getLabelPlural() {
		return CoconResources.getPluralForIfcClass(this.name());
	}

	public List<E_EltClassName_Measure> getEElementClassNames() {
		// Returns the enum's own list, not a copy. Each constant exists once, so any change a
		// caller makes to this list is seen by every later user of that constant.
		return eElementClassNames;
	}

	public List<String> getCompatibleIfcObjectClassNames() {
		// Only the first grouped element class is asked for compatible IFC class names. For
		// IfcSlabType that is IfcSlab, so IfcSlabElementedCase and IfcSlabStandardCase are not
		// consulted. A missing or empty list yields an empty immutable list.
		E_EltClassName_Measure firstElementClassName = (eElementClassNames != null && eElementClassNames.size() > 0) ? eElementClassNames.get(0) : null;
		if (firstElementClassName != null) {
			return firstElementClassName.getCompatibleIfcClassNames();
		}
		return Collections.emptyList();
	}

	public String getDeprecatedAlias() {
		return deprecatedAlias;
	}

	// -----------------------------------------------------------------------------------------

	public IfcTypeObject create2DTypeObject(IfcModel ifcModel) {
		// Stays null if any reflective step fails, so callers get null rather than an exception.
		// The new object is named with the plural label followed by " 2D".
		IfcTypeObject typeObject = null;

		// typeObject's name
		String typeObjectName = this.getLabelPlural() + " 2D";

		// Class of the 2D typeObject
		String xfcClassName = XfcTypeObject.class.getPackage().getName()
				+ ".X"
				+ this.name().substring(1);

		// Instantiate typeObject
		try {
			Class<?> xfcClass = null;
			// The class name is the package of XfcTypeObject, then X, then the constant name
			// without its first letter. IfcWallType becomes fcWallType, so the class looked up is
			// XfcWallType in that package. This is why every constant must match an instantiable
			// class there.
			xfcClass = Class.forName(xfcClassName);

			// The target class must declare a public createInstance that takes an IfcModel and a
			// String, in that order.
			Method m = xfcClass.getMethod("createInstance", IfcModel.class, String.class);
			// Passing null as the receiver works only because createInstance is static. The result
			// is cast to IfcTypeObject, so any other return type ends in the catch block below.
			typeObject = (IfcTypeObject) m.invoke(null, ifcModel, typeObjectName);
		} catch (Exception e) {
			// Every failure, from a missing class to an exception thrown inside createInstance, is
			// only printed, and the method then returns null.
			e.printStackTrace();
		}

		return typeObject;
	}

}
