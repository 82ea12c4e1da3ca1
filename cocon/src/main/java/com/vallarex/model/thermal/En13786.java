package com.vallarex.model.thermal;

import com.vallarex.model.core.CoUtils;
import com.vallarex.model.library.ELiComponentOrdering;

import java.util.ArrayList;
import java.util.List;

/**
 * Frequency-domain wall model. Each 2x2 complex transfer matrix is stored as 8 doubles, row by
 * row, real part before imaginary part. The e11..j22 offsets index into this layout.
 */
public class En13786 {

	// ----------------- 
	// properties
	final int e11 = 0 ;
	final int j11 = 1 ;
	final int e12 = 2 ;
	final int j12 = 3 ;
	final int e21 = 4 ;
	final int j21 = 5 ;
	final int e22 = 6 ;
	final int j22 = 7 ;
	
	// duration in hours used to express the time shift
	int dayDuration = 24 ;
	int period ;
	/**
	 * The static helpers below always assume a 24 h day, whatever setPeriod holds.
	 * secondsInHalfDay is 43200.
	 */
	static int secondsInDay = 24 * 3600 ;
	static int secondsInHalfDay = 1 * (24 * 3600 / 2);
	
	// external surface thermal resistance
	double rse = 0.04 ; 
	/**
	 * Surface matrix [[1, -rse],[0, 1]] with zero imaginary parts. setRse rewrites only slot 2,
	 * which keeps this matrix in step with rse.
	 */
	double[] matRext = new double[] { 1,  0, -rse, 0, 0, 0, 1, 0 };
	// internal surface thermal resistance
	double rsi = 0.13 ; 
	double[] matRint = new double[] { 1,  0, -rsi, 0, 0, 0, 1, 0 };
	double[] Z = new double[8] ;
	
	List<String> layersLabels = null ;
	List<double[]> layers = null ;
	// layers matTransfert are computed and stored at start (when material is added), and not at compute time.
	// It could be seen as they are dependent to period, but are just computed once.
	List<double[]> layersMatTransfert = null ;
	
	// -------------
	// computed properties
	
	// to easy access LAYERS [] properties
	final int TH_C = 0  ;
	final int DENS = 1 ;
	final int SHC = 2 ;
	final int WIDTH = 3 ;

	// it is not sure that it is internalAreicHeatCapacity or extenalAreicHeatCapacity
	// it depends of layers ordering (from indoor to far way)
	double internalAreicHeatCapacity ;
	double externalAreicHeatCapacity ;
	
	double decrementFactor	; 
	
	double thermalResistance ;
	// time shift is the time between the instant the outdoor temperature is at maximum and the instant at which the indoor
	// temperature is at maximum when temperatures measured indoor and outdoor have both a sinusoidal behaviour
	double timeShiftValue	; 

	boolean isComputed = false ;
	ELiComponentOrdering componentOrdering = ELiComponentOrdering.ExtInt ;
	
	// -------------
	// class
	public En13786(ELiComponentOrdering componentOrdering) {
		super();
		this.componentOrdering = componentOrdering ; }
	
	// ----------------
	// get/set
	
	// the ordering selects which areic heat capacity the getters return
	public void setComponentOrdering(ELiComponentOrdering componentOrdering) {
		this.componentOrdering = componentOrdering ; }			
	public ELiComponentOrdering getComponentOrdering() {
		return componentOrdering ; }			

	public void setRse(double rse) {
		this.rse = rse ;
		matRext[2] = -rse ; 
	}
	public void setRsi(double rsi) {
		this.rsi = rsi ;
		matRint[2] = -rsi ; 
	}
	/**
	 * Call this before addMaterial. Each layer's matrix is built from the current period when the
	 * layer is added and is never rebuilt. A later change only affects layers added afterwards and
	 * the capacity scaling in compute. With the default period of 0, delta is 0.
	 */
	public void setPeriod(int seconds) { 
		this.period = seconds ; 
	}
	public void setLayersLabels(List<String> layersLabels) { 
		this.layersLabels = layersLabels ;
	}
	/**
	 * The index follows the order of addMaterial calls. Values print in TH_C, DENS, SHC, WIDTH
	 * order.
	 */
	public String getLayerDescription(int index) { 
		String s = null ;
		s = layersLabels.get(index) ;
		s += " => thermalConductivity:"+layers.get(index)[0]+"  density:"+layers.get(index)[1]+ "   specificHeatCapacity:"+layers.get(index)[2] + "  thickness:"+layers.get(index)[3];
		return s ;
	}

	public double getThermalResistance() { 
		return thermalResistance ;
	}
	public double getDecrementFactor() { 
		return decrementFactor ;
	}
	public double getTimeShiftValue() { 
		return timeShiftValue ;
	}
	/**
	 * ExtInt and IntExt both return the stored internal value. IntInt returns the mean of both
	 * sides, and any other ordering yields 0.
	 */
	public double getInternalAreicHeatCapacity() { 
		double iAHC = 0 ;
		if (ELiComponentOrdering.ExtInt.equals(componentOrdering) || ELiComponentOrdering.IntExt.equals(componentOrdering))
			iAHC =  internalAreicHeatCapacity ;
		else if (ELiComponentOrdering.IntInt.equals(componentOrdering)) {
			// but it is not sufficient for every cases ! 
			iAHC = (internalAreicHeatCapacity + externalAreicHeatCapacity) / 2. ;
		}
		else
			// no data
			iAHC = 0 ;
		return iAHC ;
	}
	public double getExternalAreicHeatCapacity() { 
		double eAHC = 0 ;
		if (ELiComponentOrdering.ExtInt.equals(componentOrdering) || ELiComponentOrdering.IntExt.equals(componentOrdering))
			eAHC =  externalAreicHeatCapacity ;
		else if (ELiComponentOrdering.IntInt.equals(componentOrdering)) {
			// but it is not sufficient for every cases ! 
			eAHC = (internalAreicHeatCapacity + externalAreicHeatCapacity) / 2. ;
		}
		else
			// no data
			eAHC = 0 ;
		return eAHC ;
	}
	
	public boolean IsComputed() { return isComputed; }
		
	public int getPeriod() {
		return period; }

	public List<String> getLayersLabels() {
		return layersLabels; }
	
	/**
	 * Layers are kept in call order, which is also their multiplication order in compute. The
	 * first call replaces any list given earlier to setLayersLabels.
	 */
	public void addMaterial(String label, double thermalConductivity, double density, double specificHeatCapacity, double thickness) {
		if (layers==null) {
			layers = new ArrayList<double[]>() ;			
			layersLabels = new ArrayList<String>() ;
		}
		double[] layer = new double[] { thermalConductivity, density, specificHeatCapacity, thickness } ;
		
		layers.add(layer) ;	
		layersLabels.add(label) ;
		
		if (layersMatTransfert == null)
			layersMatTransfert = new ArrayList<double[]>() ;
		// Uses the period in force at this moment (see setPeriod).
		layersMatTransfert.add(matTransfert( thermalConductivity,  density,  specificHeatCapacity,  thickness )) ;

	}	

	
	/**
	 * Returns without doing anything until a layer has been added. The product order is fixed:
	 * matRext, then the layers in added order, then matRint. Matrix products do not commute, so
	 * reordering layers changes every result except thermalResistance.
	 */
	public void compute() {
		if (layersMatTransfert == null)
			return ;
		
		// Step 3 => Compute layers and find the transfer matrix
		if (layersMatTransfert.size() > 0) {
			// Steady-state resistance is rse + sum(width / conductivity) + rsi. For the three
			// layers in main: 0.04 + 0.005 + 2.5 + 0.111 + 0.13 ≈ 2.786.
			thermalResistance = rse ;
			Z = multComplexMatrix(matRext, layersMatTransfert.get(0)) ;
			thermalResistance += layers.get(0)[WIDTH] / layers.get(0)[TH_C] ; 
			for (int l = 1 ; l < layersMatTransfert.size(); l++) {
				Z = multComplexMatrix(Z, layersMatTransfert.get(l)) ;
				thermalResistance += layers.get(l)[WIDTH] / layers.get(l)[TH_C] ; 				
			}
		    Z = multComplexMatrix(Z, matRint) ;
		    thermalResistance += rsi ;
		}
	
	    // Step 4 => Internal Areic Heat Capacity (kJ)
	    double[] arr = inverseComplexe(Z[e12], Z[j12]) ;
	    double IZe12 = arr[0];
	    double IZj12 = arr[1]; // variable(input) de mod, argument
	    double Ye11 = (Z[e11]-1) * IZe12 - Z[j11] * IZj12 ;
	    double Yj11 = Z[j11] * IZe12 + (Z[e11]-1) * IZj12 ;   // variable d'output mod

 	    // With a period of 86400 s the scale factor is 86400 / 6283.185... ≈ 13.75.
 	    internalAreicHeatCapacity = period / 6283.185307179586 * mod (Ye11, Yj11) ;

	    // Step 4 => External Areic Heat Capacity (kJ)
 	    Z[0] = Z[e22] ;
 	    Z[1] = Z[j22] ;
	    arr = inverseComplexe(Z[e12], Z[j12]) ;
	    IZe12 = arr[0];
	    IZj12 = arr[1]; // variable(input) de mod, argument
	    Ye11 = (Z[e11]-1) * IZe12 - Z[j11] * IZj12 ;
	    Yj11 = Z[j11] * IZe12 + (Z[e11]-1) * IZj12 ;   // variable d'output mod

 	    externalAreicHeatCapacity = period / 6283.185307179586 * mod (Ye11, Yj11) ;

	    // Step5 => Dephasage
	    timeShiftValue = timeShift(-1 * Z[e12], -1 * Z[j12]) ;
	    
	    // Step6 => Amortissement
	    decrementFactor = 1 / ( mod(Z[e12], Z[j12]) * (1/ thermalResistance ) ) ;
	    
	    isComputed = true ;
	}

	public void affComplexMatrix(double[] A, String msg) {
		// matrix must have 8 terms;
		//{ Ae11, Aj11, Ae12, Aj12, Ae21, Aj21, Ae22, Aj22}
		System.out.println(">>> "+msg+" >") ;
		System.out.println("["+A[0]+" "+A[1]+"] [ "+A[2]+" "+A[3]+"]") ;
		System.out.println("["+A[4]+" "+A[5]+"] [ "+A[6]+" "+A[7]+"]") ;
		System.out.println("<") ;
	}
	
	public void affComplexMatrixPol(double[] A) {
		// matrix must have 8 terms;
		//{ Ae11, Aj11, Ae12, Aj12, Ae21, Aj21, Ae22, Aj22}
		double module11, module12, module21, module22 ;
		double phase11, phase12, phase21, phase22 ;
		module11 = mod(A[0], A[1]) ;
		module12 = mod(A[2], A[3]) ;
		module21 = mod(A[4], A[5]) ;
		module22 = mod(A[6], A[7]) ;
		phase11 = timeShift(A[0], A[1]) ;
		phase12 = timeShift(A[2], A[3]) ;
		phase21 = timeShift(A[4], A[5]) ;
		phase22 = timeShift(A[6], A[7]) ;
		
		System.out.println("> affComplexMatrixPol") ;
		System.out.println("["+module11+" "+phase11+"]  ["+module12+ " " + phase12+ "]") ;
		System.out.println("["+module21+" "+phase21+ "]  ["+module22+" "+phase22+ "]") ;
		System.out.println("<") ;
	}
		
	/**
	 * Complex 2x2 product C = A·B on the 8-slot layout. Each entry is a sum of two complex
	 * products, written out as real and imaginary parts. A new array is returned and the inputs
	 * are not written to.
	 */
	public double[] multComplexMatrix(double[] A, double[] B) 
	{
		//B=[Be11, Bj11, Be12, Bj12, Be21, Bj21, Be22, Bj22]
		double[] C=new double[8] ;
		//C=[Ce11, Cj11, Ce12, Cj12, Ce21, Cj21, Ce22, Cj22]

		C[0]=A[0]*B[0]-A[1]*B[1]+A[2]*B[4]-A[3]*B[5];
		C[1]=A[0]*B[1]+A[1]*B[0]+A[2]*B[5]+A[3]*B[4];
		C[2]=A[0]*B[2]-A[1]*B[3]+A[2]*B[6]-A[3]*B[7];
		C[3]=A[0]*B[3]+A[1]*B[2]+A[2]*B[7]+A[3]*B[6];
		C[4]=A[4]*B[0]-A[5]*B[1]+A[6]*B[4]-A[7]*B[5];
		C[5]=A[4]*B[1]+A[5]*B[0]+A[6]*B[5]+A[7]*B[4];
		C[6]=A[4]*B[2]-A[5]*B[3]+A[6]*B[6]-A[7]*B[7];
		C[7]=A[4]*B[3]+A[5]*B[2]+A[6]*B[7]+A[7]*B[6];

		return C ;
	}

	// module = poids
	double mod(double e, double j) { 
		return Math.pow( Math.pow(e, 2) + Math.pow(j, 2)  , 0.5) ; }

	// argument
	double arg(double e, double j) { 
		return Math.atan2(j, e);  
	}

	// =>  Dephasage
	double timeShift(double e, double j) { 
		// Returns 0 for a zero complex number instead of an angle.
		if (mod(e, j) == 0)
			return 0 ;
		// atan2 lies in (-π, π], so with dayDuration 24 the result is in (-12, 12] hours. An
		// argument of π/2 gives 6 h.
		return (arg(e, j) * dayDuration) / (2 * Math.PI) ; }

	
	/**
	 * 1/(e + ij) = (e - ij)/(e² + j²). If both inputs are zero, both parts come out NaN.
	 */
	double[] inverseComplexe(double e, double j) {
		
		double e2j2 = Math.pow(e, 2) + Math.pow(j, 2) ;
		double inversE = e / e2j2  ;
		double inversJ = -j / e2j2 ;

		double[] inv = new double[2] ;
		inv[0] = inversE ;
		inv[1] = inversJ ;
		return inv ;
		}
	
	// e : width - wall thickness
	// matTransfert
	double[] matTransfert(double lambda, double densite, double capaCalo, double e) 
	{
		double[] matTrsfert = new double[8] ;
		
		// Penetration depth sqrt(λT/(πρc)). For the concrete in main (1.8, 2400, 1000, T = 86400),
		// delta ≈ 0.144 m, so a 0.2 m layer gives xi ≈ 1.39.
		double delta = Math.pow( (lambda * period)/(Math.PI * densite * capaCalo), 0.5);
		double xi = e/delta ;

		matTrsfert[0] =  Math.cosh(xi) * Math.cos(xi) ;
		matTrsfert[1] =  Math.sinh(xi) * Math.sin(xi) ;
		matTrsfert[2] = -delta / (2 * lambda ) * ( Math.sinh(xi) * Math.cos(xi) + Math.cosh(xi) * Math.sin(xi) )   ;
		matTrsfert[3] = -delta / (2 * lambda ) * ( Math.cosh(xi) * Math.sin(xi) - Math.sinh(xi) * Math.cos(xi) )   ;
		matTrsfert[4] =  lambda / delta * ( Math.cosh(xi) * Math.sin(xi)- Math.sinh(xi) * Math.cos(xi) ) ;
		matTrsfert[5] = -lambda / delta * ( Math.sinh(xi) * Math.cos(xi) + Math.cosh(xi) * Math.sin(xi) ) ;
		// The diagonal entries are equal for a homogeneous layer.
		matTrsfert[6] =  matTrsfert[0] ;
		matTrsfert[7] =  matTrsfert[1] ;
		
		return matTrsfert ;
	}
	
	
	/** Static Methods */
	
    /**
     * Compute effusivity 
     * E = Sqrt(lambda * Cp * rho)
     */
    public static double effusivity(double thermalConductivity, double density, double specificHeatCapacity)
    {    	
    	return Math.sqrt( density * thermalConductivity * specificHeatCapacity);
    }

    /** 
     * Diffusivity
     * D = lambda / (Cp * rho)
     * thermalConductivity with W/(m.°c)
     */
    public static double diffusivity(double thermalConductivity, double density, double specificHeatCapacity)
    {
    	return thermalConductivity / (density * specificHeatCapacity) ;
    }
    
    /**
     * duration in seconds 
     * @param width in meters
     */
    public static double compute_heatTransmissionDelay(double thermalConductivity, double density, double specificHeatCapacity, double width) {
		
		// For the 0.2 m concrete in main: 0.2/1.8 × 43200 × sqrt(4.32e6 / (86400π)) ≈ 4800 × 3.99
		// ≈ 19150 s, about 5.3 h.
		return width / thermalConductivity 
    		* secondsInHalfDay	// half day (24/2)*3600 = 43200
    		* Math.sqrt(thermalConductivity * density * specificHeatCapacity / (secondsInDay * Math.PI)) ;
	}

    /**
     * sum of the heat transmission delays of all layers, in seconds
     */
    public double croiset_computeHeatTransmissionDelay()
    {
    	double[] wallLayer ;
    	
    	double res = 0 ;
    	// Needs at least one addMaterial call first, because layers is null until then.
    	for (int l = 0; l < this.layers.size(); l++) {
    		wallLayer = layers.get(l) ;
    		
    		double hd = compute_heatTransmissionDelay(wallLayer[TH_C], wallLayer[DENS], wallLayer[SHC], wallLayer[WIDTH]) ;
    		res += hd ;
       	}
		return res;
    }
    
	/**
	 * A partir du delai de transmission cacul de vitesse de transfert
	 * Donnée la dénsité ramené en Tonne par metre cube
	 *
	 * @param heatDelay, delais de transmission de la chaleur
	 */	
	public static double croiset_heatPropagationSpeed(double density, double heatDelay) {
		
		// Density is converted from kg/m³ to tonnes per cubic metre, as the Javadoc states.
		return ((density/1000.) / heatDelay) ;
	}
    /**
     * heat propagation speed through the layers
     */
    public double croiset_computeHeatPropagationSpeed() 
    {
    	double[] wallLayer ;
    	
    	// Layer widths serve as weights relative to the total thickness.
    	double widthSum = 0 ;
    	for (int l = 0; l < this.layers.size(); l++) {
    		wallLayer = layers.get(l) ;
    		widthSum += wallLayer[WIDTH] ;
       	}
    	
    	// compute heatPropagationSpeed
    	double res = 0, resPrev = 0 ;
    	for (int l = 0; l < this.layers.size(); l++) {
    		wallLayer = layers.get(l) ;
    		
    		double hd = compute_heatTransmissionDelay(wallLayer[TH_C], wallLayer[DENS], wallLayer[SHC], wallLayer[WIDTH]) ;

    		double hsp = croiset_heatPropagationSpeed(wallLayer[DENS], hd) ;
    		
    		if (resPrev == 0) // for the first 
    			res = hsp * (wallLayer[WIDTH] / widthSum) ;
    		else			
    			res += hsp * (wallLayer[WIDTH] / widthSum) ;
    		resPrev = hsp ;
       	}
    	
		return res;
    }
    
    
    /**
     * Compute a heat transmission factor (attenuation over a 24h period).
     *
     * @return the heat transmission factor.
     */
    public static double compute_heatTransmissionFactor(double thermalConductivity, double density, double specificHeatCapacity, double width) {
    	// attenuation factor (atténuation en français moins d'ambiguité) 
    	// période 24h
    	return Math.exp( - (width / thermalConductivity) 
    			* Math.sqrt( Math.PI * thermalConductivity * density * specificHeatCapacity / (secondsInDay )) ) ;
		}
    
	/**
	 * Attenuation calculation, product of the layers heat transmission factors
	 */	
	public double croiset_computeHeatTransmissionFactor()
	{
		
		// Pour chaque matériaux on va recuperer heatTransmissionFactor et les combiner
		double[] wallLayer ;

    	double res = 0 ;
    	for (int l = 0; l < this.layers.size(); l++) {
    		wallLayer = layers.get(l) ;
    		
    		// attenuation factor 
    		double tvamat = compute_heatTransmissionFactor(wallLayer[TH_C], wallLayer[DENS], wallLayer[SHC], wallLayer[WIDTH]);

    		// A res of 0 marks the first layer, whose factor seeds the product.
    		if (res == 0) // premier 
    			res = tvamat ;
    		else			
    			res *= tvamat ;
       	}
		return res;
	}
	
	
		
	// ----------------
	// Main Method
	public static void main(String[] args) {

		boolean oneLayerOnly = false ;
		
		En13786 en13786 = new En13786(ELiComponentOrdering.ExtInt) ;
		
		// Set before addMaterial so the layer matrices use a 24 h period.
		en13786.setPeriod(24*3600) ;
		en13786.setRse(0.04) ;
		en13786.setRsi(0.13) ;
		
		if (oneLayerOnly) {
			// Step 2 => ADD Homogeneous single layers
			// thermalConductivity  density  specificHeatCapacity  thickness
			en13786.addMaterial("Paille", 0.052,  100, 1558,  0.37) ;

			// thermalConductivity  density  specificHeatCapacity  thickness
			double amortissement = compute_heatTransmissionFactor(0.09, 350, 1000, .3) ;
			System.out.println("amortissement:"+amortissement) ;

		}	
		else {
			// Step 2 => ADD multilayer
			// thermalConductivity  density  specificHeatCapacity  thickness
			en13786.addMaterial("Coating",   1  ,  1200,  1500,  0.005) ;
			en13786.addMaterial("Insulation", 0.04,  30 ,  1400,  0.1) ;
			en13786.addMaterial("Concrete",  1.8,  2400, 1000,  0.2) ;
		}
		
		// Step 3
		en13786.compute() ;
			
		if (en13786.IsComputed()) {
			
			System.out.println("====================================================================================================") ;
			for (int l = 0; l < en13786.getLayersLabels().size(); l++)
				System.out.println(en13786.getLayerDescription(l)) ;
			// Integer division, so this prints whole hours.
			System.out.println("Period (h): "+en13786.getPeriod()/3600) ;
			System.out.println("----------------------------------------------------------------------------------------------------") ;
			System.out.println("Thermal resistance:"+en13786.thermalResistance + " U:"+(1/en13786.thermalResistance)) ;
			// ----------------
			// Step7 and Step8 => Resultat
			System.out.println("DecrementFactor: "+en13786.decrementFactor) ;
			System.out.println("Internal Areic Heat Capacity (kJ): "+en13786.internalAreicHeatCapacity) ;
			System.out.println("External Areic Heat Capacity (kJ): "+en13786.externalAreicHeatCapacity) ;
			System.out.println("Time Shift Value (h): "+en13786.timeShiftValue) ;
			System.out.println("====================================================================================================") ;
			// ---------------------
			// ajout code Croiset
			double hd = en13786.croiset_computeHeatTransmissionDelay() ;
			System.out.println("heat delay (secondes):" + (int) hd + " =>>>> Durée:  " + CoUtils.secToDayHourMinSec((int) hd)) ;
			double hps = en13786.croiset_computeHeatPropagationSpeed() ; 
			System.out.println("HeatPropagationSpeed (m/h):" + (hps * 3600)) ;
			double a = en13786.croiset_computeHeatTransmissionFactor() ;
			System.out.println("amortissement:"+a+" Il y a donc:"+ (a * 100) + " % de la chaleur qui a traversé la paroi en 24h") ;
		}
	}

}
