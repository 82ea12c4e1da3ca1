/*
 * Builds the complex transfer matrix of a three-layer wall for a 24-hour sinusoidal period and
 * derives a heat capacity and a time shift from it. Each 2x2 complex matrix is a flat array of
 * eight doubles, real and imaginary parts interleaved entry by entry as the index fields name
 * them. multComplexMatrix chains the matrices, while inverseComplexe, mod, arg and dephasage work
 * on single complex entries. main multiplies external surface resistance, the layers and internal
 * surface resistance in that order, then reads entries 11 and 12 of the product.
 */
package com.vallarex.model.thermal;

public class En13786Bis {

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
	
	/**
	 * periodeh is in hours and only scales phases in dephasage; periode is in seconds and feeds
	 * the penetration depth in MatTrsfert.
	 */
	int periodeh = 24 ;
	int periode = 24*3600 ;
	
	// -------------
	// class
	public En13786Bis() {
	}
	
	// MULTIMAT
	public double[] multComplexMatrix(double[] A, double[] B) 
	{
		//B=[Be11, Bj11, Be12, Bj12, Be21, Bj21, Be22, Bj22]
		double[] C=new double[8] ;
		//C=[Ce11, Cj11, Ce12, Cj12, Ce21, Cj21, Ce22, Cj22]

		C[0]=A[0]*B[0]-A[1]*B[1]+A[2]*B[4]-A[3]*B[5];
		// Each entry is a row of A times a column of B in complex arithmetic, so C11 = A11*B11 +
		// A12*B21 with real and imaginary parts expanded.
		C[1]=A[0]*B[1]+A[1]*B[0]+A[2]*B[5]+A[3]*B[4];
		C[2]=A[0]*B[2]-A[1]*B[3]+A[2]*B[6]-A[3]*B[7];
		C[3]=A[0]*B[3]+A[1]*B[2]+A[2]*B[7]+A[3]*B[6];
		C[4]=A[4]*B[0]-A[5]*B[1]+A[6]*B[4]-A[7]*B[5];
		C[5]=A[4]*B[1]+A[5]*B[0]+A[6]*B[5]+A[7]*B[4];
		C[6]=A[4]*B[2]-A[5]*B[3]+A[6]*B[6]-A[7]*B[7];
		C[7]=A[4]*B[3]+A[5]*B[2]+A[6]*B[7]+A[7]*B[6];

		return C ;
	}

	public double mod(double e, double j) { 
		return Math.pow( Math.pow(e, 2) + Math.pow(j, 2)  , 0.5) ; }

	public double arg(double e, double j) { 
		return Math.atan2(j, e);
	}

	// =>  Dephasage
	public double dephasage(double e, double j) { 
		// atan2 lies in (-pi, pi], so the result lies in (-12, 12] hours; an argument of pi/2
		// gives 6.
		if (mod(e, j) == 0)
			return 0 ;
		return (arg(e, j) * periodeh) / (2 * Math.PI) ; }

	
	public double[] inverseComplexe(double e, double j) {
		
		// A zero input makes e2j2 zero, so both parts come out NaN.
		double e2j2 = Math.pow(e, 2) + Math.pow(j, 2) ;
		double inversE = e / e2j2  ;
		double inversJ = -j / e2j2 ;

		double[] inverse = new double[2] ;
		inverse[0] = inversE ;
		inverse[1] = inversJ ;
		return inverse ;
		}
	
	// e : width - wall thickness
	double[] MatTrsfert(double lambda, double densite, double capaCalo, double e) 
	{
		double[] matTrsfert = new double[8] ;
		
		// For the concrete in main, 1.8*86400/(pi*2400*1000) is about 0.0206, so delta is about
		// 0.144 m and xi for 1.4 m is about 9.75.
		double delta = Math.pow( (lambda * periode)/(Math.PI * densite * capaCalo), 0.5);
		double xi = e/delta ;

		matTrsfert[0] =  Math.cosh(xi) * Math.cos(xi) ;
		matTrsfert[1] =  Math.sinh(xi) * Math.sin(xi) ;
		matTrsfert[2] = -delta / (2 * lambda ) * ( Math.sinh(xi) * Math.cos(xi) + Math.cosh(xi) * Math.sin(xi) )   ;
		matTrsfert[3] = -delta / (2 * lambda ) * ( Math.cosh(xi) * Math.sin(xi) - Math.sinh(xi) * Math.cos(xi) )   ;
		matTrsfert[4] =  lambda / delta * ( Math.cosh(xi) * Math.sin(xi)- Math.sinh(xi) * Math.cos(xi) ) ;
		matTrsfert[5] = -lambda / delta * ( Math.sinh(xi) * Math.cos(xi) + Math.cosh(xi) * Math.sin(xi) ) ;
		matTrsfert[6] =  matTrsfert[0] ;
		matTrsfert[7] =  matTrsfert[1] ;
		
		return matTrsfert ;
	}
	
	// ----------------
	// Main Method
	public static void main(String[] args) {

		En13786Bis en13786bis = new En13786Bis() ;
		
		// Step 2
		double[] concrete = en13786bis.MatTrsfert(1.8,  2400, 1000,  1.4) ; // matTransfert for concrete
		double[] Insulation = en13786bis.MatTrsfert(0.04,  30, 1400,  0.1) ; // matTransfert for Insulation
		double[] Coating = en13786bis.MatTrsfert(1,  1200, 1500,  0.005) ; // matTransfert for Coating
 
		// Step 3
		double R = 0.04 ;
		// A surface resistance matrix is [[1, -R], [0, 1]] with every imaginary part zero.
		double[] MatRext = new double[] { 1,  0, -R, 0, 0, 0, 1, 0 }; 
		R = 0.13 ;
		double[] MatRint = new double[] { 1,  0, -R, 0, 0, 0, 1, 0 } ; 
		double[] Z = new double[8] ;
		
		// Step4
		Z = en13786bis.multComplexMatrix(MatRext, Coating) ;
	    // Matrix products do not commute, so the layers must be chained from the external side to
	    // the internal side.
	    Z = en13786bis.multComplexMatrix(Z, Insulation) ;
	    Z = en13786bis.multComplexMatrix(Z, concrete) ;
	    Z = en13786bis.multComplexMatrix(Z, MatRint) ;
	
	    // Calcul capacite calorifique (kJ)
	    
	    double[] arr = en13786bis.inverseComplexe(Z[en13786bis.e12], Z[en13786bis.j12]) ;
	    double IZe12 = arr[0];
	    double IZj12 = arr[1]; // variable(input) de mod, argument
	    // Y11 = (Z11 - 1) / Z12, computed as (Z11 - 1) times the inverse of Z12.
	    double Ye11 = (Z[en13786bis.e11]-1) * IZe12 - Z[en13786bis.j11] * IZj12 ;
	    double Yj11 = Z[en13786bis.j11] * IZe12 + (Z[en13786bis.e11]-1) * IZj12 ;   // variable d'output mod

 	    // 6283.185307179586 is 2000*pi, so the result is period*|Y11|/(2*pi) scaled from J to kJ.
 	    double capacitecalorifique = en13786bis.periode / 6283.185307179586 * en13786bis.mod (Ye11, Yj11) ;

 	    System.out.println("capacitecalorifique:"+capacitecalorifique) ;
 	    // Step6
 	    double depahsage = en13786bis.dephasage(-1 * Z[en13786bis.e12], -1 * Z[en13786bis.j12]) ;
 	    System.out.println("depahasage: "+depahsage) ;
	}

}
