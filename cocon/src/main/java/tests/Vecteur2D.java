/*
 * Holds two double coordinates, set by the constructor.
 */
package tests;

public class Vecteur2D {
	double x;
	double y;
	
	public Vecteur2D(double x, double y)
	{
		this.x=x;
		this.y=y;
		
	}
}
