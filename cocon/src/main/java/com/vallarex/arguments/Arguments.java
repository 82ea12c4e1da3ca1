/*
 * Collects command-line options by matching option names against the argument array, and records a
 * help row for each option or free text line in a set of parallel arrays. Each getObl and getOpt
 * call both registers a row and returns its parsed values, and the typed variants rewrite the type
 * and range columns of the row just appended. Missing required options or values set a shared
 * flag. end() reports that flag and prints the help table when -? or -help is present, and
 * creeFenetre() shows the same rows in a Swing window.
 */
package com.vallarex.arguments;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class Arguments
{
	String programName;
	String programVersion;
	String date;
	String explanation;
	String author;
	String authorAdress;
	String authorEmail;
	/**
	 * Parallel help columns share the index nbHelp, so every registration fills all six arrays at
	 * that index before incrementing; more than 256 rows throws ArrayIndexOutOfBoundsException.
	 */
	String[] helpText;
	String[] paramNames;
	String[] paramTypes;
	String[] paramExpla;
	String[] paramExtrema;
	String[] paramDefault;
	/**
	 * Count of help rows filled so far; the typed getters rely on nbHelp-1 being the row their
	 * inner string getter has just appended.
	 */
	int nbHelp=0;

	String[] args;
	int nb_str=0;
	/**
	 * Set when a required option is absent or an option is followed by too few values; range
	 * violations print a message but leave it unchanged.
	 */
	boolean helpNecessary=false;

	public Arguments(String []args)
	{
		this.args=args;
		nb_str=args.length;
		helpText=new String[256];
		paramNames=new String[256];
		paramTypes=new String[256];
		paramExpla=new String[256];
		paramExtrema=new String[256];
		paramDefault=new String[256];
	}

	/**
	 * Registers two help rows in order: the name and version row, then the date row.
	 */
	public Arguments(String []args, String programName, String programVersion, String date)
	{
		this(args);
		setProgramName(programName, programVersion);
		setDate(date);
	}

	/**
	 * Adds four more rows after the name and date, so this constructor leaves nbHelp at 6.
	 */
	public Arguments(String []args, String programName, String programVersion, String date, String explanation, String author, String authorAdress, String authorEmail)
	{
		this(args, programName, programVersion, date);
		setExplanation(explanation);
		setAuthor(author);
		setAuthorAdress(authorAdress);
		setAuthorEmail(authorEmail);
	}

	/**
	 * Must be called after all options are registered, because help() prints only the rows that
	 * exist at that moment.
	 */
	public boolean end()
	{
		if (helpNecessary)
		{
			System.out.println("Type -? or -help for more explanation");
		}
		// Prints the full help once per occurrence of -? or -help, so passing both prints it
		// twice.
		for (int n=0;n<nb_str;n++)
		{
			if (args[n].equals("-?")  ||  args[n].equals("-help"))
			{
				help();
			}
		}
		return helpNecessary;
	}

	/**
	 * Prints one line per row, with each column padded to the widest entry in that column.
	 */
	public void help()
	{
		int paramNamesLng=0;
		int paramTypesLng=0;
		int paramExplaLng=0;
		int paramExtremaLng=0;
		int paramDefaultLng=0;
		for (int n=0;n<nbHelp;n++)
		{
			if (paramNames[n].length()>paramNamesLng) paramNamesLng=paramNames[n].length();
			if (paramTypes[n].length()>paramTypesLng) paramTypesLng=paramTypes[n].length();
			if (paramExpla[n].length()>paramExplaLng) paramExplaLng=paramExpla[n].length();
			if (paramExtrema[n].length()>paramExtremaLng) paramExtremaLng=paramExtrema[n].length();
			if (paramDefault[n].length()>paramDefaultLng) paramDefaultLng=paramDefault[n].length();
		}
		int l;
		int lngMax=paramNamesLng+paramTypesLng+paramExplaLng+paramExtremaLng+paramDefaultLng;
		for (int n=0;n<nbHelp;n++)
		{
			if (helpText[n].length()>0) System.out.print(helpText[n]);
			if (paramNames[n].length()>0) System.out.print(paramNames[n]);
			// The loop runs up to and including the maximum, which pads with at least one space;
			// with names "-in" and "-entier" the maximum is 7, so "-in" is followed by 5 spaces.
			for (l=paramNames[n].length();l<=paramNamesLng;l++) System.out.print(" ");
			if (paramTypes[n].length()>0) System.out.print(paramTypes[n]);
			for (l=paramTypes[n].length();l<=paramTypesLng;l++) System.out.print(" ");
			if (paramDefault[n].length()>0) System.out.print(paramDefault[n]);
			for (l=paramDefault[n].length();l<=paramDefaultLng;l++) System.out.print(" ");
			if (paramExtrema[n].length()>0) System.out.print(paramExtrema[n]);
			for (l=paramExtrema[n].length();l<=paramExtremaLng;l++) System.out.print(" ");
			// The separator appears only on option rows, since free text rows put their content in
			// helpText and leave the option columns empty.
			if (helpText[n].length()==0) System.out.print(" | ");
			if (paramExpla[n].length()>0) System.out.print(paramExpla[n]);
			for (l=paramExpla[n].length();l<=paramExplaLng;l++) System.out.print(" ");
			System.out.print("\n");
		}
	}

	/**
	 * Registers the help row before scanning, so the row exists even when the option is missing,
	 * and its type column holds one "%s " per expected value.
	 */
	public String[] getOblString(String paramName, int nbValuesExpected, String paramExplanation)
	{
		paramNames[nbHelp]=paramName;
		paramTypes[nbHelp]="%s ";
		for (int nv=1;nv<nbValuesExpected;nv++)
		{
			paramTypes[nbHelp]+="%s ";
		}
		paramExpla[nbHelp]=paramExplanation;
		paramDefault[nbHelp]=paramExtrema[nbHelp]=helpText[nbHelp]="";
		nbHelp++;
        
		int n,nv;
		String[] v=new String[nbValuesExpected];
		int nb=0;
		// Each match takes the next nbValuesExpected arguments as its values without checking
		// whether they are option names, so "-in -chaine" gives "-chaine" as the value of -in; a
		// later match overwrites an earlier one.
		for (n=0;n<nb_str;n++)
		{
			if (paramName.equals(args[n]))
			{
				for (nv=0;nv<nbValuesExpected;nv++)
				{
					// With args {"-in"} and one expected value, n+1 equals nb_str, so "The 0 value
					// is missing" is printed and the value becomes an empty string.
					if (n+nv+1<nb_str)
					{
						v[nv]=args[n+nv+1];
					}
					else
					{
						System.out.println("The "+nv+" value is missing after "+paramName+" option");
						helpNecessary=true;
						v[nv]="";
					}
				}
				nb++;
			}
		}
		// When the option is absent, the array keeps its null elements and the flag is set;
		// duplicates only print a message.
		switch (nb)
		{
		case 0:
			System.out.println("Parameter "+paramName+" is missing.");
			helpNecessary=true;
		break;
		case 1:
		break;
		default:
			System.out.println("Parameter "+paramName+" as been find "+nb+" times.");
		break;
		}
		return v;
	}
	public String getOblString(String paramName, String paramExplanation)
	{
		String[] v=getOblString(paramName, 1, paramExplanation);
		return v[0];
	}
	
	/**
	 * Replaces the "%s" type text that getOblString wrote for the row it just appended with one
	 * "%d " per value.
	 */
	public int[] getOblInt(String paramName, int nbValuesExpected, String paramExplanation)
	{
		String[] s=getOblString(paramName, nbValuesExpected, paramExplanation);
		paramTypes[nbHelp-1]="%d ";
		for (int n=1;n<nbValuesExpected;n++)
		{
			paramTypes[nbHelp-1]+="%d ";
		}
		int v[]=new int[nbValuesExpected];
		for (int n=0;n<nbValuesExpected;n++)
		{
			// A null value (option absent) or an empty one (value missing) leaves the element at
			// 0; any other text that is not an integer makes Integer.valueOf throw
			// NumberFormatException.
			if (s[n]!=null && s[n].length()>0)
			{
				v[n]=Integer.valueOf(s[n]).intValue();
			}
		}
		return v;
	}
	public int getOblInt(String paramName, String paramExplanation)
	{
		int []v=getOblInt(paramName, 1, paramExplanation);
		return v[0];
	}

	/**
	 * The range check runs after parsing, so an absent option yields 0 and is reported as out of
	 * range whenever 0 lies outside [min, max].
	 */
	public int[] getOblInt(String paramName, int nbValuesExpected, String paramExplanation, int min, int max)
	{
		int []v=getOblInt(paramName, nbValuesExpected, paramExplanation);
		// Fills the extrema column of the row registered by the inner call, shown as "[min max]".
		paramExtrema[nbHelp-1]=new String("["+min+" "+max+"]");
		for (int n=0;n<nbValuesExpected;n++)
		{
			// Values out of range are still returned unchanged; the caller decides whether to
			// reject them.
			if( (v[n]<min)  ||  (v[n]>max))
			{
				System.out.println("Error, "+paramName+" option is set to "+v[n]+" but must be between "+min+" and "+max);
			}
		}
		return v;
	}
	public int getOblInt(String paramName, String paramExplanation, int min, int max)
	{
		int []v=getOblInt(paramName, 1, paramExplanation, min, max);
		return v[0];
	}


	public double[] getOblDouble(String paramName, int nbValuesExpected, String paramExplanation)
	{
		String[] s=getOblString(paramName, nbValuesExpected, paramExplanation);
		paramTypes[nbHelp-1]="%f ";
		for (int n=1;n<nbValuesExpected;n++)
		{
			paramTypes[nbHelp-1]+="%f ";
		}
		double v[]=new double[nbValuesExpected];
		for (int n=0;n<nbValuesExpected;n++)
		{
			if (s[n]!=null && s[n].length()>0)
			{
				v[n]=Double.valueOf(s[n]).doubleValue();
			}
		}
		return v;
	}
	public double getOblDouble(String paramName, String paramExplanation)
	{
		double[] v=getOblDouble(paramName, 1, paramExplanation);
		return v[0];
	}

	public double[] getOblDouble(String paramName, int nbValuesExpected, String paramExplanation, double min, double max)
	{
		double[]v=getOblDouble(paramName, nbValuesExpected, paramExplanation);
		paramExtrema[nbHelp-1]=new String("["+min+" "+max+"]");
		for (int n=0;n<nbValuesExpected;n++)
		{
			if( (v[n]<min)  ||  (v[n]>max))
			{
				System.out.println("Error, "+paramName+" option is set to "+v[n]+" but must be between "+min+" and "+max);
			}
		}
		return v;
	}
	public double getOblDouble(String paramName, String paramExplanation, double min, double max)
	{
		double []v=getOblDouble(paramName, 1, paramExplanation, min, max);
		return v[0];
	}



	/**
	 * Flag option with no value: returns true if the name appears at least once, and registers a
	 * row with an empty type column.
	 */
	public boolean getOpt(String paramName, String paramExplanation)
	{
		int nb=0;
		for (int n=0;n<nb_str;n++)
		{
			if (paramName.equals(args[n]))
			{
				nb++;
			}
		}
		paramNames[nbHelp]=paramName;
		paramTypes[nbHelp]="";
		paramExpla[nbHelp]=paramExplanation;
		paramDefault[nbHelp]=paramExtrema[nbHelp]=helpText[nbHelp]=new String();
		nbHelp++;
		switch (nb)
		{
		case 0:
			return false;
		case 1:
			return true;
		default:
			System.out.println("Parameter "+paramName+" as been find "+nb+" times.");
			return true;
		}
	}

	/**
	 * Same matching as getOptString's required counterpart, except that absence is not an error
	 * and the flag is not set.
	 */
	public String[] getOptString(String paramName, int nbValuesExpected, String paramExplanation, String defaultValue)
	{
		paramNames[nbHelp]=paramName;
		paramTypes[nbHelp]="%s ";
		for (int nv=1;nv<nbValuesExpected;nv++)
		{
			paramTypes[nbHelp]+="%s ";
		}
		paramExpla[nbHelp]=paramExplanation;
		paramDefault[nbHelp]=paramExtrema[nbHelp]=helpText[nbHelp]="";
		nbHelp++;

		int n,nv;
		String []v=new String[nbValuesExpected];
		// Every slot starts as the default text, so an absent option returns the defaults and no
		// slot is ever null.
		for (n=0;n<nbValuesExpected;n++) v[n]=defaultValue;
		int nb=0;
		for (n=0;n<nb_str;n++)
		{
			if (paramName.equals(args[n]))
			{
				for(nv=0;nv<nbValuesExpected;nv++)
				{
					if (n+nv+1<nb_str)
					{
						v[nv]=args[n+nv+1];
					}
					else
					{
						System.out.println("The "+nv+" value is missing after "+paramName+" option");
						helpNecessary=true;
						v[nv]="";
					}
				}
				nb++;
			}
		}
		switch (nb)
		{
		case 0:
		break;
		case 1:
		break;
		default:
			System.out.println("Parameter "+paramName+" as been find "+nb+" times.");
		break;
		}
		return v;
	}

	public String getOptString(String paramName, String paramExplanation, String defaultValue)
	{
		String[] v=getOptString(paramName, 1, paramExplanation, defaultValue);
		return v[0];
	}




	
	/**
	 * The default travels as text through getOptString and is parsed back, so an absent option
	 * returns defaultValue unchanged.
	 */
	public int getOptInt(String paramName, String paramExplanation, int defaultValue)
	{
		String s=getOptString(paramName, paramExplanation, String.valueOf(defaultValue));
		// Unlike the array form, this type text has no trailing space.
		paramTypes[nbHelp-1]=new String("%d");

		// An empty string means the option was given with no value after it, so the default is
		// returned instead of failing to parse.
		if (s.length()==0)
		{
			return defaultValue;
		}
		return Integer.valueOf(s).intValue();
	}

	/**
	 * Slots are never null because getOptString prefills them, so only empty strings fall back to
	 * defaultValue here.
	 */
	public int[] getOptInt(String paramName, int nbValuesExpected, String paramExplanation, int defaultValue)
	{
		String[] s=getOptString(paramName, nbValuesExpected, paramExplanation, String.valueOf(defaultValue));
		paramTypes[nbHelp-1]="%d ";
		for (int n=1;n<nbValuesExpected;n++)
		{
			paramTypes[nbHelp-1]+="%d ";
		}
		int []v=new int[nbValuesExpected];
		for (int n=0;n<nbValuesExpected;n++)
		{
			v[n]=defaultValue;
			if (s[n].length()>0)
			{
				v[n]=Integer.valueOf(s[n]).intValue();
			}
		}
		return v;
	}


	/**
	 * An absent option yields the default values, and these are range-checked too.
	 */
	public int[] getOptInt(String paramName, int nbValuesExpected, String paramExplanation, int defaultValue, int min, int max)
	{
		int []v=getOptInt(paramName, nbValuesExpected, paramExplanation, defaultValue);
		paramExtrema[nbHelp-1]=new String("["+min+" "+max+"]");
		for (int n=0;n<nbValuesExpected;n++)
		{
			if( (v[n]<min)  ||  (v[n]>max))
			{
				System.out.println("Error, "+paramName+" option is set to "+v[n]+" but must be between "+min+" and "+max);
			}
		}
		return v;
	}
	public int getOptInt(String paramName, String paramExplanation, int defaultValue, int min, int max)
	{
		int v[]=getOptInt(paramName, 1, paramExplanation, defaultValue, min, max);
		return v[0];
	}



	/**
	 * String.valueOf(0.5) gives "0.5", which Double.valueOf parses back to 0.5 when the option is
	 * absent.
	 */
	public double getOptDouble(String paramName, String paramExplanation, double defaultValue)
	{
		String s=getOptString(paramName, paramExplanation, String.valueOf(defaultValue));
		paramTypes[nbHelp-1]=new String("%f");

		if (s.length()==0)
		{
			return defaultValue;
		}
		return Double.valueOf(s).doubleValue();
	}

	/**
	 * Mirrors the integer array form: the type becomes one "%f " per value, and empty slots take
	 * defaultValue.
	 */
	public double[] getOptDouble(String paramName, int nbValuesExpected, String paramExplanation, double defaultValue)
	{
		String[] s=getOptString(paramName, nbValuesExpected, paramExplanation, String.valueOf(defaultValue));
		paramTypes[nbHelp-1]="%f ";
		for (int n=1;n<nbValuesExpected;n++)
		{
			paramTypes[nbHelp-1]+="%f ";
		}
		double []v=new double[nbValuesExpected];
		for (int n=0;n<nbValuesExpected;n++)
		{
			v[n]=defaultValue;
			if (s[n].length()>0)
			{
				v[n]=Double.valueOf(s[n]).doubleValue();
			}
		}
		return v;
	}


	public double[] getOptDouble(String paramName, int nbValuesExpected, String paramExplanation, double defaultValue, double min, double max)
	{
		double []v=getOptDouble(paramName, nbValuesExpected, paramExplanation, defaultValue);
		paramExtrema[nbHelp-1]=new String("["+min+" "+max+"]");
		for (int n=0;n<nbValuesExpected;n++)
		{
			if( (v[n]<min)  ||  (v[n]>max))
			{
				System.out.println("Error, "+paramName+" option is set to "+v[n]+" but must be between "+min+" and "+max);
			}
		}
		return v;
	}

	public double getOptDouble(String paramName, String paramExplanation, double defaultValue, double min, double max)
	{
		double []v=getOptDouble(paramName, 1, paramExplanation, defaultValue, min, max);
		return v[0];
	}

	/**
	 * Appends a text-only row; rows print in registration order, so calls between option getters
	 * place the text among the options.
	 */
	public void setFreeComment(String comment)
	{
		helpText[nbHelp]=new String(comment);
		// All five option columns share one empty string, which marks the row as text in help()
		// and buildArgumentsArea().
		paramNames[nbHelp]=paramTypes[nbHelp]=paramExpla[nbHelp]=paramExtrema[nbHelp]=paramDefault[nbHelp]=new String();
		nbHelp++;
	}
    
	public void setProgramName(String programName, String programVersion)
	{
		this.programName=programName;
		this.programVersion=programVersion;
		// The row reads name, then " ,", then version; for example "Arguments" and "version 1.0"
		// give "Arguments ,version 1.0".
		helpText[nbHelp]=new String(programName+" ,"+programVersion);
		paramNames[nbHelp]=paramTypes[nbHelp]=paramExpla[nbHelp]=paramExtrema[nbHelp]=paramDefault[nbHelp]=new String();
		nbHelp++;
	}
	
	public void setDate(String date)
	{
		this.date=date;
		helpText[nbHelp]=new String(date);
		paramNames[nbHelp]=paramTypes[nbHelp]=paramExpla[nbHelp]=paramExtrema[nbHelp]=paramDefault[nbHelp]=new String();
		nbHelp++;
	}

	public void setExplanation(String programExplanation)
	{
		explanation=programExplanation;
		helpText[nbHelp]=new String(programExplanation);
		paramNames[nbHelp]=paramTypes[nbHelp]=paramExpla[nbHelp]=paramExtrema[nbHelp]=paramDefault[nbHelp]=new String();
		nbHelp++;
	}
	
	public void setAuthor(String authorName)
	{
		this.author=authorName;
		helpText[nbHelp]=new String(authorName);
		paramNames[nbHelp]=paramTypes[nbHelp]=paramExpla[nbHelp]=paramExtrema[nbHelp]=paramDefault[nbHelp]=new String();
		nbHelp++;
	}
	
	public void setAuthorAdress(String authorAdress)
	{
		this.authorAdress=authorAdress;
		helpText[nbHelp]=new String(authorAdress);
		paramNames[nbHelp]=paramTypes[nbHelp]=paramExpla[nbHelp]=paramExtrema[nbHelp]=paramDefault[nbHelp]=new String();
		nbHelp++;
	}
	
	public void setAuthorEmail(String authorEmail)
	{
		this.authorEmail=authorEmail;
		helpText[nbHelp]=new String(authorEmail);
		paramNames[nbHelp]=paramTypes[nbHelp]=paramExpla[nbHelp]=paramExtrema[nbHelp]=paramDefault[nbHelp]=new String();
		nbHelp++;
	}

	public String getProgramName()
	{
		return programName;
	}
	
	public String getProgramVersion()
	{
		return programVersion;
	}

	public String getdate()
	{
		return date;
	}

	public String getExplanation()
	{
		return explanation;
	}
	
	public String getAuthor()
	{
		return author;
	}
	
	public String getAuthorAdress()
	{
		return authorAdress;
	}

	public String getAuthorEmail()
	{
		return authorEmail;
	}

	/**
	 * Number of rows registered so far, including the text rows.
	 */
	public int getNbHelp()
	{
		return nbHelp;
	}





	/**
	 * Requires the explanation to be set, because its length is read without a null check.
	 */
	public JFrame creeFenetre()
	{
		// Fenetre qui contiendra tout
		JFrame maFenetre=new JFrame(programName);
		// Closing the window ends the whole JVM.
		maFenetre.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				System.exit(0);
			}
		});
		Container ct_principal=maFenetre.getContentPane();
		ct_principal.setLayout(new BoxLayout(ct_principal,BoxLayout.Y_AXIS));
		
		// explication sur le programme
		{
			if (explanation.length()>0)
			{
				Container cExplanation=new JPanel(new GridLayout(0,1));
				ct_principal.add(cExplanation);
				JLabel jExplanation=new JLabel(explanation, SwingConstants.LEFT);
				cExplanation.add(jExplanation);
			}
		}

		// zone pour les arguments
		Container ct_tableau=new JPanel(new GridLayout(0,1));
		ct_principal.add(ct_tableau);
		{
			ct_principal.add(buildArgumentsArea());
		}

		// Zone avec les 3 boutons
		Container ct_dialogue=new JPanel(new GridLayout(0,3));
		ct_principal.add(ct_dialogue);
		{
			// le bouton annuler
			JButton b_ko=new JButton("Annuler");
			ct_dialogue.add(b_ko);

			// le bouton reajuster
			JButton b_reajuster=new JButton("Réajuster");
			ct_dialogue.add(b_reajuster);
			// pack() resizes the window to the preferred sizes of its current components.
			b_reajuster.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// fait de façon à ce que tous les éléments soient affichés
					maFenetre.pack();
				}
			});

			// Le bouton OK
			final JButton b_ok=new JButton("OK");
			ct_dialogue.add(b_ok);
			// Turns the label blue and prints "OK"; it does not read or return any values.
			b_ok.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					b_ok.setForeground(new Color(0,0,255));
					b_ok.repaint();
					System.out.println("OK");
				}
			});
		}

		// Sizes the window to its contents before showing it, and returns it for further changes
		// by the caller.
		maFenetre.pack();
		// rend la fenetre visible
		maFenetre.setVisible(true);
		return maFenetre;
	}


	/**
	 * Adds one label per non-empty field in a two-column grid that fills left to right, so a row
	 * does not have to start at the left column.
	 */
	public Container buildArgumentsArea()
	{
		// Zone avec un tableau indiqant les arguments possibles
		Container c=new JPanel(new GridLayout(0,2));
		{
			// A required string row adds three labels (name, type, explanation), so the first
			// label of the next row lands in the right-hand column.
			for (int n=0;n<nbHelp;n++)
			{
				if (helpText[n].length()>0) c.add(new JLabel(helpText[n]));
				if (paramNames[n].length()>0) c.add(new JLabel(paramNames[n]));
				if (paramTypes[n].length()>0) c.add(new JLabel(paramTypes[n]));
				if (paramDefault[n].length()>0) c.add(new JLabel(paramDefault[n]));
				if (paramExtrema[n].length()>0) c.add(new JLabel(paramExtrema[n]));
				if (paramExpla[n].length()>0) c.add(new JLabel(paramExpla[n]));
			}
		}
		return c;
	}


	/**
	 * Registers header rows, then options, then a closing text row, calls end(), and finally opens
	 * the window.
	 */
	static public void main(String []args)
	{

		Arguments a=new Arguments(args);
		{
			a.setFreeComment("##########################################");
			a.setProgramName("Arguments", "version 1.0");
			a.setExplanation("blablablablab  lagggfgg sfsdk sdfdfhsdhf");
			a.setAuthor("Jean Exemple");
			a.setAuthorAdress("1 rue Exemple 00000 VILLE - PAYS");
			a.setAuthorEmail("jean.exemple@mail.example");
			a.setFreeComment("##########################################");

			// The single-value getters return element 0, which stays null when the option is
			// absent.
			a.getOblString("-in", "Le nom du fichier à lire");
			a.getOblString("-chaine", "Une chaine");
			// Throws NumberFormatException if the value after -entier is not an integer.
			a.getOblInt("-entier", "Un entier");
			a.getOblDouble("-doub", "Un Double");
			a.getOpt("-bool", "Un boolean");

			a.setFreeComment("##########################################");
			// The returned flag is ignored, so the window below opens even when required options
			// are missing.
			a.end();
		}
		a.creeFenetre();
	}
}
