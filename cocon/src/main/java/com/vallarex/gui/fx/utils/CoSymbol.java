/*
 * Builds a fixed set of 500 marker symbols when the class loads, each a small JavaFX shape with
 * colors and a snapshot image, and hands them out by index, character, string, phase code, file or
 * at random. Every constructor renders its shape into an image right away, takes the next value of
 * the shared counter as its index and appends itself to the shared list, so list position and
 * index stay equal. The first getAllSymbols call wraps that list read-only and writes each image
 * as a PNG named after its index into the user symbol directory, and getURL rebuilds those names
 * later. Lookups by number wrap modulo the list size, lookups by string turn the stripped text
 * into a number first, and lookups by file or unique id ask Cocon for an assigned symbol.
 * getAllSymbolsById groups the same list by shape number, and clone copies a symbol with a fresh,
 * unparented shape.
 */
package com.vallarex.gui.fx.utils;

import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.lca.LcaPhase;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.SVGPath;
import javafx.scene.shape.Shape;

import javax.imageio.ImageIO;

/**
 * A marker symbol: a JavaFX shape, its colors and a snapshot image. All 500 predefined constants
 * register themselves in allSymbols during class initialization.
 */
public class CoSymbol implements Cloneable{

	 /**
	  * Snapshot of the shape, taken once at construction and also written as the symbol's PNG.
	  */
	 Image image;
	 /**
	  * The node that was rendered into image and is kept afterwards: an SVGPath for path symbols,
	  * otherwise the Circle or Rectangle handed to the constructor. It remains a child of the
	  * Group or HBox built in that constructor, which is why clone makes a new node rather than
	  * sharing this one.
	  */
	 Shape shape;

	 /**
	  * Stroke paint recorded for the symbol. The circle and rectangle constructors apply it to
	  * their shape only when it is non-null. The path constructor stores its single color here
	  * without calling setStroke on the path, and clone calls setStroke with this value on the
	  * copied shape in every case.
	  */
	 Color strokeColor;
	 /**
	  * Fill paint that every constructor applies with setFill before the snapshot, so it is the
	  * color visible in image and in the written PNG file.
	  */
	 Color fillColor;

	 /**
	  * Position in allSymbols, unique per constructed symbol. It is also the number in the
	  * symbol's PNG file name.
	  */
	 int index;

	 /**
	  * Shape group number, shared by every color variant built with the same value and used as the
	  * key in getAllSymbolsById.
	  */
	 int symbolId;
	/** Running counter giving each CoSymbol its index, which also names its .png file */
	static int count = 0;
	/**
	 * This list must be declared, and so initialized, before the constants below. Static
	 * initializers run in textual order, so each constructor can add itself here. Declared after
	 * them, the list would still be null when the first constant is built.
	 */
	private static List<CoSymbol> allSymbols = new ArrayList<>();
	/**
	 * Stays null until the first getAllSymbols call. Being non-null also marks that the PNG files
	 * have been generated once in this run.
	 */
	private static List<CoSymbol> unmodifiableAllSymbols = null;
	/** A Map with the symbol ID as key and the CoSymbols having that ID as value */
	private static Map<Integer, List<CoSymbol>> unmodifiableAllSymbolsByIdMap = null;

 	/**
 	 * Declaration order fixes every index: each block of 50 constants takes the next 50 indices,
 	 * and the colors repeat in the same order in every block. For these 500, index / 50 gives the
 	 * block and index % 50 the color. For example, index 123 is block 2, color 23, which is
 	 * CIRCLE_5_PURPLE. Inserting, removing or moving a constant shifts the index, and so the PNG
 	 * name and the getSymbol(int) result, of every constant after it.
 	 */
 	public static final CoSymbol CIRCLE_3_BLACK = new CoSymbol(0, new Circle(3), Color.BLACK, Color.BLACK);
 	/**
 	 * Block 0 (symbolId 0) fills indices 0 to 49 with radius-3 circles, with CIRCLE_3_BLACK first
 	 * at 0 and this constant at 1. getSymbol(char) maps letters only into this block: 'B' or 'b'
 	 * gives 66 - 65 = 1, which is this symbol. Fill and stroke get the same color, so with the
 	 * centered 1-pixel stroke each disc is about 7 pixels across.
 	 */
 	public static final CoSymbol CIRCLE_3_ORANGE = new CoSymbol(0, new Circle(3), Color.ORANGE, Color.ORANGE);
 	public static final CoSymbol CIRCLE_3_CHOCOLATE = new CoSymbol(0, new Circle(3), Color.CHOCOLATE, Color.CHOCOLATE);
 	public static final CoSymbol CIRCLE_3_DEEPSKYBLUE = new CoSymbol(0, new Circle(3), Color.DEEPSKYBLUE, Color.DEEPSKYBLUE);
 	public static final CoSymbol CIRCLE_3_OLIVEDRAB = new CoSymbol(0, new Circle(3), Color.OLIVEDRAB, Color.OLIVEDRAB);
 	public static final CoSymbol CIRCLE_3_FUCHSIA = new CoSymbol(0, new Circle(3), Color.FUCHSIA, Color.FUCHSIA);
 	public static final CoSymbol CIRCLE_3_GREENYELLOW = new CoSymbol(0, new Circle(3), Color.GREENYELLOW, Color.GREENYELLOW);
 	public static final CoSymbol CIRCLE_3_GOLD = new CoSymbol(0, new Circle(3), Color.GOLD, Color.GOLD);
 	public static final CoSymbol CIRCLE_3_CHARTREUSE = new CoSymbol(0, new Circle(3), Color.CHARTREUSE, Color.CHARTREUSE);
 	public static final CoSymbol CIRCLE_3_GRAY = new CoSymbol(0, new Circle(3), Color.GRAY, Color.GRAY);
 	public static final CoSymbol CIRCLE_3_CRIMSON = new CoSymbol(0, new Circle(3), Color.CRIMSON, Color.CRIMSON);
 	public static final CoSymbol CIRCLE_3_DARKGRAY = new CoSymbol(0, new Circle(3), Color.DARKGRAY, Color.DARKGRAY);
 	public static final CoSymbol CIRCLE_3_CYAN = new CoSymbol(0, new Circle(3), Color.CYAN, Color.CYAN);
 	public static final CoSymbol CIRCLE_3_MAGENTA = new CoSymbol(0, new Circle(3), Color.MAGENTA, Color.MAGENTA);
 	public static final CoSymbol CIRCLE_3_YELLOWGREEN = new CoSymbol(0, new Circle(3), Color.YELLOWGREEN, Color.YELLOWGREEN);
 	public static final CoSymbol CIRCLE_3_BLUEVIOLET = new CoSymbol(0, new Circle(3), Color.BLUEVIOLET, Color.BLUEVIOLET);
 	public static final CoSymbol CIRCLE_3_MEDIUMPURPLE = new CoSymbol(0, new Circle(3), Color.MEDIUMPURPLE, Color.MEDIUMPURPLE);
 	public static final CoSymbol CIRCLE_3_PALEGREEN = new CoSymbol(0, new Circle(3), Color.PALEGREEN, Color.PALEGREEN);
 	public static final CoSymbol CIRCLE_3_PALEVIOLETRED = new CoSymbol(0, new Circle(3), Color.PALEVIOLETRED, Color.PALEVIOLETRED);
 	public static final CoSymbol CIRCLE_3_DODGERBLUE = new CoSymbol(0, new Circle(3), Color.DODGERBLUE, Color.DODGERBLUE);
 	public static final CoSymbol CIRCLE_3_TURQUOISE = new CoSymbol(0, new Circle(3), Color.TURQUOISE, Color.TURQUOISE);
 	public static final CoSymbol CIRCLE_3_CADETBLUE = new CoSymbol(0, new Circle(3), Color.CADETBLUE, Color.CADETBLUE);
 	public static final CoSymbol CIRCLE_3_DARKBLUE = new CoSymbol(0, new Circle(3), Color.DARKBLUE, Color.DARKBLUE);
 	public static final CoSymbol CIRCLE_3_PURPLE = new CoSymbol(0, new Circle(3), Color.PURPLE, Color.PURPLE);
 	public static final CoSymbol CIRCLE_3_MEDIUMORCHID = new CoSymbol(0, new Circle(3), Color.MEDIUMORCHID, Color.MEDIUMORCHID);
 	/**
 	 * Index 25 is the last one a letter reaches: 'Z' is 90, and 90 - 65 = 25. The 24 circles after
 	 * it are still reached by getSymbol(int), by random picks and by some non-letter characters.
 	 */
 	public static final CoSymbol CIRCLE_3_GREEN = new CoSymbol(0, new Circle(3), Color.GREEN, Color.GREEN);
 	/**
 	 * Index 26: the character '[' (code 91, unchanged by toUpperCase) gives 91 - 65 = 26 in
 	 * getSymbol(char), so it lands on this circle right after the letters.
 	 */
 	public static final CoSymbol CIRCLE_3_THISTLE = new CoSymbol(0, new Circle(3), Color.THISTLE, Color.THISTLE);
 	public static final CoSymbol CIRCLE_3_RED = new CoSymbol(0, new Circle(3), Color.RED, Color.RED);
 	public static final CoSymbol CIRCLE_3_YELLOW = new CoSymbol(0, new Circle(3), Color.YELLOW, Color.YELLOW);
 	public static final CoSymbol CIRCLE_3_DARKOLIVEGREEN = new CoSymbol(0, new Circle(3), Color.DARKOLIVEGREEN, Color.DARKOLIVEGREEN);
 	public static final CoSymbol CIRCLE_3_DARKORCHID = new CoSymbol(0, new Circle(3), Color.DARKORCHID, Color.DARKORCHID);
 	public static final CoSymbol CIRCLE_3_GOLDENROD = new CoSymbol(0, new Circle(3), Color.GOLDENROD, Color.GOLDENROD);
 	public static final CoSymbol CIRCLE_3_STEELBLUE = new CoSymbol(0, new Circle(3), Color.STEELBLUE, Color.STEELBLUE);
 	public static final CoSymbol CIRCLE_3_OLIVE = new CoSymbol(0, new Circle(3), Color.OLIVE, Color.OLIVE);
 	public static final CoSymbol CIRCLE_3_BLUE = new CoSymbol(0, new Circle(3), Color.BLUE, Color.BLUE);
 	public static final CoSymbol CIRCLE_3_SKYBLUE = new CoSymbol(0, new Circle(3), Color.SKYBLUE, Color.SKYBLUE);
 	public static final CoSymbol CIRCLE_3_INDIANRED = new CoSymbol(0, new Circle(3), Color.INDIANRED, Color.INDIANRED);
 	public static final CoSymbol CIRCLE_3_MEDIUMSEAGREEN = new CoSymbol(0, new Circle(3), Color.MEDIUMSEAGREEN, Color.MEDIUMSEAGREEN);
 	public static final CoSymbol CIRCLE_3_CORNFLOWERBLUE = new CoSymbol(0, new Circle(3), Color.CORNFLOWERBLUE, Color.CORNFLOWERBLUE);
 	public static final CoSymbol CIRCLE_3_DARKRED = new CoSymbol(0, new Circle(3), Color.DARKRED, Color.DARKRED);
 	public static final CoSymbol CIRCLE_3_SANDYBROWN = new CoSymbol(0, new Circle(3), Color.SANDYBROWN, Color.SANDYBROWN);
 	public static final CoSymbol CIRCLE_3_BROWN = new CoSymbol(0, new Circle(3), Color.BROWN, Color.BROWN);
 	public static final CoSymbol CIRCLE_3_MAROON = new CoSymbol(0, new Circle(3), Color.MAROON, Color.MAROON);
 	public static final CoSymbol CIRCLE_3_DARKMAGENTA = new CoSymbol(0, new Circle(3), Color.DARKMAGENTA, Color.DARKMAGENTA);
 	public static final CoSymbol CIRCLE_3_SADDLEBROWN = new CoSymbol(0, new Circle(3), Color.SADDLEBROWN, Color.SADDLEBROWN);
 	public static final CoSymbol CIRCLE_3_TOMATO = new CoSymbol(0, new Circle(3), Color.TOMATO, Color.TOMATO);
 	public static final CoSymbol CIRCLE_3_INDIGO = new CoSymbol(0, new Circle(3), Color.INDIGO, Color.INDIGO);
 	public static final CoSymbol CIRCLE_3_MEDIUMVIOLETRED = new CoSymbol(0, new Circle(3), Color.MEDIUMVIOLETRED, Color.MEDIUMVIOLETRED);
 	public static final CoSymbol CIRCLE_3_SEAGREEN = new CoSymbol(0, new Circle(3), Color.SEAGREEN, Color.SEAGREEN);
 	/**
 	 * Last constant of block 0, at index 49. The next constructor call gives index 50 and starts
 	 * the symbolId 1 block. Every block ends with this same color, so among the constants index %
 	 * 50 == 49 always means DARKSLATEGRAY.
 	 */
 	public static final CoSymbol CIRCLE_3_DARKSLATEGRAY = new CoSymbol(0, new Circle(3), Color.DARKSLATEGRAY, Color.DARKSLATEGRAY);

 	/**
 	 * Path points (10,10), (30,10), (20,-10) span 20 by 20 units; scale .5 makes the triangle
 	 * about 10 pixels wide.
 	 */
 	public static final CoSymbol TRIANGLE_UP_BLACK = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.BLACK, .5);
 	/**
 	 * Block 1 (symbolId 1) fills indices 50 to 99 with upward triangles, all parsed from the same
 	 * path text. TRIANGLE_UP_BLACK is at 50, so getSymbol(550) wraps to it (550 % 500 = 50), and
 	 * this constant sits at 51.
 	 */
 	public static final CoSymbol TRIANGLE_UP_ORANGE = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.ORANGE, .5);
 	public static final CoSymbol TRIANGLE_UP_CHOCOLATE = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.CHOCOLATE, .5);
 	public static final CoSymbol TRIANGLE_UP_DEEPSKYBLUE = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.DEEPSKYBLUE, .5);
 	public static final CoSymbol TRIANGLE_UP_OLIVEDRAB = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.OLIVEDRAB, .5);
 	public static final CoSymbol TRIANGLE_UP_FUCHSIA = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.FUCHSIA, .5);
 	public static final CoSymbol TRIANGLE_UP_GREENYELLOW = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.GREENYELLOW, .5);
 	public static final CoSymbol TRIANGLE_UP_GOLD = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.GOLD, .5);
 	/**
 	 * Index 58: the character '{' (code 123) is unchanged by toUpperCase and gives 123 - 65 = 58
 	 * in getSymbol(char), which is this symbol.
 	 */
 	public static final CoSymbol TRIANGLE_UP_CHARTREUSE = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.CHARTREUSE, .5);
 	public static final CoSymbol TRIANGLE_UP_GRAY = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.GRAY, .5);
 	public static final CoSymbol TRIANGLE_UP_CRIMSON = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.CRIMSON, .5);
 	public static final CoSymbol TRIANGLE_UP_DARKGRAY = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.DARKGRAY, .5);
 	public static final CoSymbol TRIANGLE_UP_CYAN = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.CYAN, .5);
 	public static final CoSymbol TRIANGLE_UP_MAGENTA = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.MAGENTA, .5);
 	public static final CoSymbol TRIANGLE_UP_YELLOWGREEN = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.YELLOWGREEN, .5);
 	public static final CoSymbol TRIANGLE_UP_BLUEVIOLET = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.BLUEVIOLET, .5);
 	public static final CoSymbol TRIANGLE_UP_MEDIUMPURPLE = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.MEDIUMPURPLE, .5);
 	public static final CoSymbol TRIANGLE_UP_PALEGREEN = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.PALEGREEN, .5);
 	public static final CoSymbol TRIANGLE_UP_PALEVIOLETRED = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.PALEVIOLETRED, .5);
 	public static final CoSymbol TRIANGLE_UP_DODGERBLUE = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.DODGERBLUE, .5);
 	public static final CoSymbol TRIANGLE_UP_TURQUOISE = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.TURQUOISE, .5);
 	public static final CoSymbol TRIANGLE_UP_CADETBLUE = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.CADETBLUE, .5);
 	public static final CoSymbol TRIANGLE_UP_DARKBLUE = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.DARKBLUE, .5);
 	public static final CoSymbol TRIANGLE_UP_PURPLE = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.PURPLE, .5);
 	public static final CoSymbol TRIANGLE_UP_MEDIUMORCHID = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.MEDIUMORCHID, .5);
 	/**
 	 * Index 75, slot 25 of its block. Like slot 25 of every other block it is built with
 	 * Color.GREEN, so its fill is green.
 	 */
 	public static final CoSymbol TRIANGLE_UP_GREENY = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.GREEN, .5);
 	public static final CoSymbol TRIANGLE_UP_THISTLE = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.THISTLE, .5);
 	public static final CoSymbol TRIANGLE_UP_RED = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.RED, .5);
 	public static final CoSymbol TRIANGLE_UP_YELLOW = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.YELLOW, .5);
 	public static final CoSymbol TRIANGLE_UP_DARKOLIVEGREEN = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.DARKOLIVEGREEN, .5);
 	public static final CoSymbol TRIANGLE_UP_DARKORCHID = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.DARKORCHID, .5);
 	public static final CoSymbol TRIANGLE_UP_GOLDENROD = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.GOLDENROD, .5);
 	public static final CoSymbol TRIANGLE_UP_STEELBLUE = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.STEELBLUE, .5);
 	public static final CoSymbol TRIANGLE_UP_OLIVE = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.OLIVE, .5);
 	public static final CoSymbol TRIANGLE_UP_BLUE = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.BLUE, .5);
 	public static final CoSymbol TRIANGLE_UP_SKYBLUE = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.SKYBLUE, .5);
 	public static final CoSymbol TRIANGLE_UP_INDIANRED = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.INDIANRED, .5);
 	public static final CoSymbol TRIANGLE_UP_MEDIUMSEAGREEN = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.MEDIUMSEAGREEN, .5);
 	public static final CoSymbol TRIANGLE_UP_CORNFLOWERBLUE = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.CORNFLOWERBLUE, .5);
 	public static final CoSymbol TRIANGLE_UP_DARKRED = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.DARKRED, .5);
 	public static final CoSymbol TRIANGLE_UP_SANDYBROWN = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.SANDYBROWN, .5);
 	public static final CoSymbol TRIANGLE_UP_BROWN = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.BROWN, .5);
 	public static final CoSymbol TRIANGLE_UP_MAROON = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.MAROON, .5);
 	public static final CoSymbol TRIANGLE_UP_DARKMAGENTA = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.DARKMAGENTA, .5);
 	public static final CoSymbol TRIANGLE_UP_SADDLEBROWN = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.SADDLEBROWN, .5);
 	public static final CoSymbol TRIANGLE_UP_TOMATO = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.TOMATO, .5);
 	public static final CoSymbol TRIANGLE_UP_INDIGO = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.INDIGO, .5);
 	public static final CoSymbol TRIANGLE_UP_MEDIUMVIOLETRED = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.MEDIUMVIOLETRED, .5);
 	public static final CoSymbol TRIANGLE_UP_SEAGREEN = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.SEAGREEN, .5);
 	public static final CoSymbol TRIANGLE_UP_DARKSLATEGRAY = new CoSymbol(1, "M 10 10 L 30 10 L 20 -10 z", Color.DARKSLATEGRAY, .5);

 	/**
 	 * Block 2 (symbolId 2) fills indices 100 to 149 with radius-5 circles: a 10-pixel disc plus
 	 * half a pixel of stroke on each side, about 11 pixels, larger than the radius-3 block.
 	 * CIRCLE_5_BLACK takes index 100, and 100 / 50 = 2 matches its symbolId.
 	 */
 	public static final CoSymbol CIRCLE_5_BLACK = new CoSymbol(2, new Circle(5), Color.BLACK, Color.BLACK);
 	public static final CoSymbol CIRCLE_5_ORANGE = new CoSymbol(2, new Circle(5), Color.ORANGE, Color.ORANGE);
 	public static final CoSymbol CIRCLE_5_CHOCOLATE = new CoSymbol(2, new Circle(5), Color.CHOCOLATE, Color.CHOCOLATE);
 	public static final CoSymbol CIRCLE_5_DEEPSKYBLUE = new CoSymbol(2, new Circle(5), Color.DEEPSKYBLUE, Color.DEEPSKYBLUE);
 	public static final CoSymbol CIRCLE_5_OLIVEDRAB = new CoSymbol(2, new Circle(5), Color.OLIVEDRAB, Color.OLIVEDRAB);
 	public static final CoSymbol CIRCLE_5_FUCHSIA = new CoSymbol(2, new Circle(5), Color.FUCHSIA, Color.FUCHSIA);
 	public static final CoSymbol CIRCLE_5_GREENYELLOW = new CoSymbol(2, new Circle(5), Color.GREENYELLOW, Color.GREENYELLOW);
 	public static final CoSymbol CIRCLE_5_GOLD = new CoSymbol(2, new Circle(5), Color.GOLD, Color.GOLD);
 	public static final CoSymbol CIRCLE_5_CHARTREUSE = new CoSymbol(2, new Circle(5), Color.CHARTREUSE, Color.CHARTREUSE);
 	public static final CoSymbol CIRCLE_5_GRAY = new CoSymbol(2, new Circle(5), Color.GRAY, Color.GRAY);
 	public static final CoSymbol CIRCLE_5_CRIMSON = new CoSymbol(2, new Circle(5), Color.CRIMSON, Color.CRIMSON);
 	public static final CoSymbol CIRCLE_5_DARKGRAY = new CoSymbol(2, new Circle(5), Color.DARKGRAY, Color.DARKGRAY);
 	public static final CoSymbol CIRCLE_5_CYAN = new CoSymbol(2, new Circle(5), Color.CYAN, Color.CYAN);
 	public static final CoSymbol CIRCLE_5_MAGENTA = new CoSymbol(2, new Circle(5), Color.MAGENTA, Color.MAGENTA);
 	public static final CoSymbol CIRCLE_5_YELLOWGREEN = new CoSymbol(2, new Circle(5), Color.YELLOWGREEN, Color.YELLOWGREEN);
 	public static final CoSymbol CIRCLE_5_BLUEVIOLET = new CoSymbol(2, new Circle(5), Color.BLUEVIOLET, Color.BLUEVIOLET);
 	public static final CoSymbol CIRCLE_5_MEDIUMPURPLE = new CoSymbol(2, new Circle(5), Color.MEDIUMPURPLE, Color.MEDIUMPURPLE);
 	public static final CoSymbol CIRCLE_5_PALEGREEN = new CoSymbol(2, new Circle(5), Color.PALEGREEN, Color.PALEGREEN);
 	public static final CoSymbol CIRCLE_5_PALEVIOLETRED = new CoSymbol(2, new Circle(5), Color.PALEVIOLETRED, Color.PALEVIOLETRED);
 	public static final CoSymbol CIRCLE_5_DODGERBLUE = new CoSymbol(2, new Circle(5), Color.DODGERBLUE, Color.DODGERBLUE);
 	public static final CoSymbol CIRCLE_5_TURQUOISE = new CoSymbol(2, new Circle(5), Color.TURQUOISE, Color.TURQUOISE);
 	public static final CoSymbol CIRCLE_5_CADETBLUE = new CoSymbol(2, new Circle(5), Color.CADETBLUE, Color.CADETBLUE);
 	public static final CoSymbol CIRCLE_5_DARKBLUE = new CoSymbol(2, new Circle(5), Color.DARKBLUE, Color.DARKBLUE);
 	public static final CoSymbol CIRCLE_5_PURPLE = new CoSymbol(2, new Circle(5), Color.PURPLE, Color.PURPLE);
 	public static final CoSymbol CIRCLE_5_MEDIUMORCHID = new CoSymbol(2, new Circle(5), Color.MEDIUMORCHID, Color.MEDIUMORCHID);
 	public static final CoSymbol CIRCLE_5_GREEN = new CoSymbol(2, new Circle(5), Color.GREEN, Color.GREEN);
 	public static final CoSymbol CIRCLE_5_THISTLE = new CoSymbol(2, new Circle(5), Color.THISTLE, Color.THISTLE);
 	public static final CoSymbol CIRCLE_5_RED = new CoSymbol(2, new Circle(5), Color.RED, Color.RED);
 	public static final CoSymbol CIRCLE_5_YELLOW = new CoSymbol(2, new Circle(5), Color.YELLOW, Color.YELLOW);
 	public static final CoSymbol CIRCLE_5_DARKOLIVEGREEN = new CoSymbol(2, new Circle(5), Color.DARKOLIVEGREEN, Color.DARKOLIVEGREEN);
 	public static final CoSymbol CIRCLE_5_DARKORCHID = new CoSymbol(2, new Circle(5), Color.DARKORCHID, Color.DARKORCHID);
 	public static final CoSymbol CIRCLE_5_GOLDENROD = new CoSymbol(2, new Circle(5), Color.GOLDENROD, Color.GOLDENROD);
 	public static final CoSymbol CIRCLE_5_STEELBLUE = new CoSymbol(2, new Circle(5), Color.STEELBLUE, Color.STEELBLUE);
 	public static final CoSymbol CIRCLE_5_OLIVE = new CoSymbol(2, new Circle(5), Color.OLIVE, Color.OLIVE);
 	public static final CoSymbol CIRCLE_5_BLUE = new CoSymbol(2, new Circle(5), Color.BLUE, Color.BLUE);
 	public static final CoSymbol CIRCLE_5_SKYBLUE = new CoSymbol(2, new Circle(5), Color.SKYBLUE, Color.SKYBLUE);
 	/**
 	 * Index 136: getSymbol('é') upper-cases it to 'É', code 201, and 201 - 65 = 136, so this
 	 * accented letter lands here, outside the letter block.
 	 */
 	public static final CoSymbol CIRCLE_5_INDIANRED = new CoSymbol(2, new Circle(5), Color.INDIANRED, Color.INDIANRED);
 	public static final CoSymbol CIRCLE_5_MEDIUMSEAGREEN = new CoSymbol(2, new Circle(5), Color.MEDIUMSEAGREEN, Color.MEDIUMSEAGREEN);
 	public static final CoSymbol CIRCLE_5_CORNFLOWERBLUE = new CoSymbol(2, new Circle(5), Color.CORNFLOWERBLUE, Color.CORNFLOWERBLUE);
 	public static final CoSymbol CIRCLE_5_DARKRED = new CoSymbol(2, new Circle(5), Color.DARKRED, Color.DARKRED);
 	public static final CoSymbol CIRCLE_5_SANDYBROWN = new CoSymbol(2, new Circle(5), Color.SANDYBROWN, Color.SANDYBROWN);
 	public static final CoSymbol CIRCLE_5_BROWN = new CoSymbol(2, new Circle(5), Color.BROWN, Color.BROWN);
 	public static final CoSymbol CIRCLE_5_MAROON = new CoSymbol(2, new Circle(5), Color.MAROON, Color.MAROON);
 	public static final CoSymbol CIRCLE_5_DARKMAGENTA = new CoSymbol(2, new Circle(5), Color.DARKMAGENTA, Color.DARKMAGENTA);
 	public static final CoSymbol CIRCLE_5_SADDLEBROWN = new CoSymbol(2, new Circle(5), Color.SADDLEBROWN, Color.SADDLEBROWN);
 	public static final CoSymbol CIRCLE_5_TOMATO = new CoSymbol(2, new Circle(5), Color.TOMATO, Color.TOMATO);
 	public static final CoSymbol CIRCLE_5_INDIGO = new CoSymbol(2, new Circle(5), Color.INDIGO, Color.INDIGO);
 	public static final CoSymbol CIRCLE_5_MEDIUMVIOLETRED = new CoSymbol(2, new Circle(5), Color.MEDIUMVIOLETRED, Color.MEDIUMVIOLETRED);
 	public static final CoSymbol CIRCLE_5_SEAGREEN = new CoSymbol(2, new Circle(5), Color.SEAGREEN, Color.SEAGREEN);
 	public static final CoSymbol CIRCLE_5_DARKSLATEGRAY = new CoSymbol(2, new Circle(5), Color.DARKSLATEGRAY, Color.DARKSLATEGRAY);

 	/**
 	 * This path spans 0..10 on both axes at scale 1, so the cross is about 10 by 10 pixels, close
 	 * to the triangles' size.
 	 */
 	public static final CoSymbol CROSS_BLACK = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.BLACK, 1);
 	/**
 	 * Block 3 (symbolId 3) fills indices 150 to 199 with crosses at scale 1; CROSS_BLACK is at 150
 	 * and this constant at 151. The long path string is repeated verbatim, so changing the cross's
 	 * geometry means editing all 50 literals alike.
 	 */
 	public static final CoSymbol CROSS_ORANGE = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.ORANGE, 1);
 	public static final CoSymbol CROSS_CHOCOLATE = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.CHOCOLATE, 1);
 	public static final CoSymbol CROSS_DEEPSKYBLUE = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.DEEPSKYBLUE, 1);
 	public static final CoSymbol CROSS_OLIVEDRAB = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.OLIVEDRAB, 1);
 	public static final CoSymbol CROSS_FUCHSIA = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.FUCHSIA, 1);
 	public static final CoSymbol CROSS_GREENYELLOW = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.GREENYELLOW, 1);
 	public static final CoSymbol CROSS_GOLD = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.GOLD, 1);
 	public static final CoSymbol CROSS_CHARTREUSE = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.CHARTREUSE, 1);
 	public static final CoSymbol CROSS_GRAY = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.GRAY, 1);
 	public static final CoSymbol CROSS_CRIMSON = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.CRIMSON, 1);
 	public static final CoSymbol CROSS_DARKGRAY = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.DARKGRAY, 1);
 	public static final CoSymbol CROSS_CYAN = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.CYAN, 1);
 	public static final CoSymbol CROSS_MAGENTA = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.MAGENTA, 1);
 	public static final CoSymbol CROSS_YELLOWGREEN = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.YELLOWGREEN, 1);
 	public static final CoSymbol CROSS_BLUEVIOLET = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.BLUEVIOLET, 1);
 	public static final CoSymbol CROSS_MEDIUMPURPLE = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.MEDIUMPURPLE, 1);
 	public static final CoSymbol CROSS_PALEGREEN = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.PALEGREEN, 1);
 	public static final CoSymbol CROSS_PALEVIOLETRED = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.PALEVIOLETRED, 1);
 	public static final CoSymbol CROSS_DODGERBLUE = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.DODGERBLUE, 1);
 	public static final CoSymbol CROSS_TURQUOISE = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.TURQUOISE, 1);
 	public static final CoSymbol CROSS_CADETBLUE = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.CADETBLUE, 1);
 	public static final CoSymbol CROSS_DARKBLUE = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.DARKBLUE, 1);
 	public static final CoSymbol CROSS_PURPLE = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.PURPLE, 1);
 	public static final CoSymbol CROSS_MEDIUMORCHID = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.MEDIUMORCHID, 1);
 	public static final CoSymbol CROSS_GREEN = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.GREEN, 1);
 	public static final CoSymbol CROSS_THISTLE = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.THISTLE, 1);
 	public static final CoSymbol CROSS_RED = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.RED, 1);
 	public static final CoSymbol CROSS_YELLOW = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.YELLOW, 1);
 	public static final CoSymbol CROSS_DARKOLIVEGREEN = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.DARKOLIVEGREEN, 1);
 	public static final CoSymbol CROSS_DARKORCHID = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.DARKORCHID, 1);
 	public static final CoSymbol CROSS_GOLDENROD = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.GOLDENROD, 1);
 	public static final CoSymbol CROSS_STEELBLUE = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.STEELBLUE, 1);
 	public static final CoSymbol CROSS_OLIVE = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.OLIVE, 1);
 	public static final CoSymbol CROSS_BLUE = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.BLUE, 1);
 	public static final CoSymbol CROSS_SKYBLUE = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.SKYBLUE, 1);
 	public static final CoSymbol CROSS_INDIANRED = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.INDIANRED, 1);
 	public static final CoSymbol CROSS_MEDIUMSEAGREEN = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.MEDIUMSEAGREEN, 1);
 	public static final CoSymbol CROSS_CORNFLOWERBLUE = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.CORNFLOWERBLUE, 1);
 	public static final CoSymbol CROSS_DARKRED = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.DARKRED, 1);
 	public static final CoSymbol CROSS_SANDYBROWN = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.SANDYBROWN, 1);
 	public static final CoSymbol CROSS_BROWN = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.BROWN, 1);
 	public static final CoSymbol CROSS_MAROON = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.MAROON, 1);
 	public static final CoSymbol CROSS_DARKMAGENTA = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.DARKMAGENTA, 1);
 	public static final CoSymbol CROSS_SADDLEBROWN = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.SADDLEBROWN, 1);
 	public static final CoSymbol CROSS_TOMATO = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.TOMATO, 1);
 	public static final CoSymbol CROSS_INDIGO = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.INDIGO, 1);
 	public static final CoSymbol CROSS_MEDIUMVIOLETRED = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.MEDIUMVIOLETRED, 1);
 	public static final CoSymbol CROSS_SEAGREEN = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.SEAGREEN, 1);
 	public static final CoSymbol CROSS_DARKSLATEGRAY = new CoSymbol(3, "M2,0 L5,4 L8,0 L10,0 L10,2 L6,5 L10,8 L10,10 L8,10 L5,6 L2, 10 L0,10 L0,8 L4,5 L0,2 L0,0 Z", Color.DARKSLATEGRAY, 1);

	/**
	 * Points (10,10), (10,30), (-10,20) span x -10..10 and y 10..30, 20 by 20 units, halved by
	 * scale .5.
	 */
	public static final CoSymbol TRIANGLE_LEFT_BLACK = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.BLACK, .5);
 	/**
 	 * Block 4 (symbolId 4) fills indices 200 to 249 with left-pointing triangles;
 	 * TRIANGLE_LEFT_BLACK holds 200 and this constant 201.
 	 */
 	public static final CoSymbol TRIANGLE_LEFT_ORANGE = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.ORANGE, .5);
 	public static final CoSymbol TRIANGLE_LEFT_CHOCOLATE = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.CHOCOLATE, .5);
 	public static final CoSymbol TRIANGLE_LEFT_DEEPSKYBLUE = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.DEEPSKYBLUE, .5);
 	public static final CoSymbol TRIANGLE_LEFT_OLIVEDRAB = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.OLIVEDRAB, .5);
 	public static final CoSymbol TRIANGLE_LEFT_FUCHSIA = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.FUCHSIA, .5);
 	public static final CoSymbol TRIANGLE_LEFT_GREENYELLOW = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.GREENYELLOW, .5);
 	public static final CoSymbol TRIANGLE_LEFT_GOLD = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.GOLD, .5);
 	public static final CoSymbol TRIANGLE_LEFT_CHARTREUSE = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.CHARTREUSE, .5);
 	public static final CoSymbol TRIANGLE_LEFT_GRAY = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.GRAY, .5);
 	public static final CoSymbol TRIANGLE_LEFT_CRIMSON = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.CRIMSON, .5);
 	public static final CoSymbol TRIANGLE_LEFT_DARKGRAY = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.DARKGRAY, .5);
 	public static final CoSymbol TRIANGLE_LEFT_CYAN = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.CYAN, .5);
 	public static final CoSymbol TRIANGLE_LEFT_MAGENTA = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.MAGENTA, .5);
 	public static final CoSymbol TRIANGLE_LEFT_YELLOWGREEN = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.YELLOWGREEN, .5);
 	public static final CoSymbol TRIANGLE_LEFT_BLUEVIOLET = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.BLUEVIOLET, .5);
 	public static final CoSymbol TRIANGLE_LEFT_MEDIUMPURPLE = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.MEDIUMPURPLE, .5);
 	public static final CoSymbol TRIANGLE_LEFT_PALEGREEN = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.PALEGREEN, .5);
 	public static final CoSymbol TRIANGLE_LEFT_PALEVIOLETRED = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.PALEVIOLETRED, .5);
 	public static final CoSymbol TRIANGLE_LEFT_DODGERBLUE = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.DODGERBLUE, .5);
 	public static final CoSymbol TRIANGLE_LEFT_TURQUOISE = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.TURQUOISE, .5);
 	public static final CoSymbol TRIANGLE_LEFT_CADETBLUE = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.CADETBLUE, .5);
 	public static final CoSymbol TRIANGLE_LEFT_DARKBLUE = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.DARKBLUE, .5);
 	public static final CoSymbol TRIANGLE_LEFT_PURPLE = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.PURPLE, .5);
 	public static final CoSymbol TRIANGLE_LEFT_MEDIUMORCHID = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.MEDIUMORCHID, .5);
 	public static final CoSymbol TRIANGLE_LEFT_GREENY = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.GREEN, .5);
 	public static final CoSymbol TRIANGLE_LEFT_THISTLE = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.THISTLE, .5);
 	public static final CoSymbol TRIANGLE_LEFT_RED = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.RED, .5);
 	public static final CoSymbol TRIANGLE_LEFT_YELLOW = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.YELLOW, .5);
 	public static final CoSymbol TRIANGLE_LEFT_DARKOLIVEGREEN = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.DARKOLIVEGREEN, .5);
 	public static final CoSymbol TRIANGLE_LEFT_DARKORCHID = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.DARKORCHID, .5);
 	public static final CoSymbol TRIANGLE_LEFT_GOLDENROD = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.GOLDENROD, .5);
 	public static final CoSymbol TRIANGLE_LEFT_STEELBLUE = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.STEELBLUE, .5);
 	public static final CoSymbol TRIANGLE_LEFT_OLIVE = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.OLIVE, .5);
 	/**
 	 * Index 234: if getCoSymbol(String) converts a stripped string to 1234 or to -1234, Math.abs
 	 * gives 1234 and 1234 % 500 = 234, so both land on this symbol.
 	 */
 	public static final CoSymbol TRIANGLE_LEFT_BLUE = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.BLUE, .5);
 	public static final CoSymbol TRIANGLE_LEFT_SKYBLUE = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.SKYBLUE, .5);
 	public static final CoSymbol TRIANGLE_LEFT_INDIANRED = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.INDIANRED, .5);
 	public static final CoSymbol TRIANGLE_LEFT_MEDIUMSEAGREEN = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.MEDIUMSEAGREEN, .5);
 	public static final CoSymbol TRIANGLE_LEFT_CORNFLOWERBLUE = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.CORNFLOWERBLUE, .5);
 	public static final CoSymbol TRIANGLE_LEFT_DARKRED = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.DARKRED, .5);
 	public static final CoSymbol TRIANGLE_LEFT_SANDYBROWN = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.SANDYBROWN, .5);
 	public static final CoSymbol TRIANGLE_LEFT_BROWN = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.BROWN, .5);
 	public static final CoSymbol TRIANGLE_LEFT_MAROON = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.MAROON, .5);
 	public static final CoSymbol TRIANGLE_LEFT_DARKMAGENTA = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.DARKMAGENTA, .5);
 	public static final CoSymbol TRIANGLE_LEFT_SADDLEBROWN = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.SADDLEBROWN, .5);
 	public static final CoSymbol TRIANGLE_LEFT_TOMATO = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.TOMATO, .5);
 	public static final CoSymbol TRIANGLE_LEFT_INDIGO = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.INDIGO, .5);
 	public static final CoSymbol TRIANGLE_LEFT_MEDIUMVIOLETRED = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.MEDIUMVIOLETRED, .5);
 	public static final CoSymbol TRIANGLE_LEFT_SEAGREEN = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.SEAGREEN, .5);
 	public static final CoSymbol TRIANGLE_LEFT_DARKSLATEGRAY = new CoSymbol(4, "M 10 10 L 10 30 L -10 20 z", Color.DARKSLATEGRAY, .5);

 	/**
 	 * Block 5 (symbolId 5) fills indices 250 to 299 with 5 by 5 squares through the four-argument
 	 * rectangle constructor. The 1-pixel centered stroke in the fill color grows each square to
 	 * about 6 by 6 pixels in the image.
 	 */
 	public static final CoSymbol SQUARE_5_BLACK = new CoSymbol(5, new Rectangle(5, 5), Color.BLACK, Color.BLACK);
 	public static final CoSymbol SQUARE_5_ORANGE = new CoSymbol(5, new Rectangle(5, 5), Color.ORANGE, Color.ORANGE);
 	public static final CoSymbol SQUARE_5_CHOCOLATE = new CoSymbol(5, new Rectangle(5, 5), Color.CHOCOLATE, Color.CHOCOLATE);
 	public static final CoSymbol SQUARE_5_DEEPSKYBLUE = new CoSymbol(5, new Rectangle(5, 5), Color.DEEPSKYBLUE, Color.DEEPSKYBLUE);
 	public static final CoSymbol SQUARE_5_OLIVEDRAB = new CoSymbol(5, new Rectangle(5, 5), Color.OLIVEDRAB, Color.OLIVEDRAB);
 	public static final CoSymbol SQUARE_5_FUCHSIA = new CoSymbol(5, new Rectangle(5, 5), Color.FUCHSIA, Color.FUCHSIA);
 	public static final CoSymbol SQUARE_5_GREENYELLOW = new CoSymbol(5, new Rectangle(5, 5), Color.GREENYELLOW, Color.GREENYELLOW);
 	public static final CoSymbol SQUARE_5_GOLD = new CoSymbol(5, new Rectangle(5, 5), Color.GOLD, Color.GOLD);
 	public static final CoSymbol SQUARE_5_CHARTREUSE = new CoSymbol(5, new Rectangle(5, 5), Color.CHARTREUSE, Color.CHARTREUSE);
 	public static final CoSymbol SQUARE_5_GRAY = new CoSymbol(5, new Rectangle(5, 5), Color.GRAY, Color.GRAY);
 	public static final CoSymbol SQUARE_5_CRIMSON = new CoSymbol(5, new Rectangle(5, 5), Color.CRIMSON, Color.CRIMSON);
 	public static final CoSymbol SQUARE_5_DARKGRAY = new CoSymbol(5, new Rectangle(5, 5), Color.DARKGRAY, Color.DARKGRAY);
 	public static final CoSymbol SQUARE_5_CYAN = new CoSymbol(5, new Rectangle(5, 5), Color.CYAN, Color.CYAN);
 	public static final CoSymbol SQUARE_5_MAGENTA = new CoSymbol(5, new Rectangle(5, 5), Color.MAGENTA, Color.MAGENTA);
 	public static final CoSymbol SQUARE_5_YELLOWGREEN = new CoSymbol(5, new Rectangle(5, 5), Color.YELLOWGREEN, Color.YELLOWGREEN);
 	public static final CoSymbol SQUARE_5_BLUEVIOLET = new CoSymbol(5, new Rectangle(5, 5), Color.BLUEVIOLET, Color.BLUEVIOLET);
 	public static final CoSymbol SQUARE_5_MEDIUMPURPLE = new CoSymbol(5, new Rectangle(5, 5), Color.MEDIUMPURPLE, Color.MEDIUMPURPLE);
 	public static final CoSymbol SQUARE_5_PALEGREEN = new CoSymbol(5, new Rectangle(5, 5), Color.PALEGREEN, Color.PALEGREEN);
 	public static final CoSymbol SQUARE_5_PALEVIOLETRED = new CoSymbol(5, new Rectangle(5, 5), Color.PALEVIOLETRED, Color.PALEVIOLETRED);
 	public static final CoSymbol SQUARE_5_DODGERBLUE = new CoSymbol(5, new Rectangle(5, 5), Color.DODGERBLUE, Color.DODGERBLUE);
 	public static final CoSymbol SQUARE_5_TURQUOISE = new CoSymbol(5, new Rectangle(5, 5), Color.TURQUOISE, Color.TURQUOISE);
 	public static final CoSymbol SQUARE_5_CADETBLUE = new CoSymbol(5, new Rectangle(5, 5), Color.CADETBLUE, Color.CADETBLUE);
 	public static final CoSymbol SQUARE_5_DARKBLUE = new CoSymbol(5, new Rectangle(5, 5), Color.DARKBLUE, Color.DARKBLUE);
 	public static final CoSymbol SQUARE_5_PURPLE = new CoSymbol(5, new Rectangle(5, 5), Color.PURPLE, Color.PURPLE);
 	public static final CoSymbol SQUARE_5_MEDIUMORCHID = new CoSymbol(5, new Rectangle(5, 5), Color.MEDIUMORCHID, Color.MEDIUMORCHID);
 	public static final CoSymbol SQUARE_5_GREEN = new CoSymbol(5, new Rectangle(5, 5), Color.GREEN, Color.GREEN);
 	public static final CoSymbol SQUARE_5_THISTLE = new CoSymbol(5, new Rectangle(5, 5), Color.THISTLE, Color.THISTLE);
 	public static final CoSymbol SQUARE_5_RED = new CoSymbol(5, new Rectangle(5, 5), Color.RED, Color.RED);
 	public static final CoSymbol SQUARE_5_YELLOW = new CoSymbol(5, new Rectangle(5, 5), Color.YELLOW, Color.YELLOW);
 	public static final CoSymbol SQUARE_5_DARKOLIVEGREEN = new CoSymbol(5, new Rectangle(5, 5), Color.DARKOLIVEGREEN, Color.DARKOLIVEGREEN);
 	public static final CoSymbol SQUARE_5_DARKORCHID = new CoSymbol(5, new Rectangle(5, 5), Color.DARKORCHID, Color.DARKORCHID);
 	public static final CoSymbol SQUARE_5_GOLDENROD = new CoSymbol(5, new Rectangle(5, 5), Color.GOLDENROD, Color.GOLDENROD);
 	public static final CoSymbol SQUARE_5_STEELBLUE = new CoSymbol(5, new Rectangle(5, 5), Color.STEELBLUE, Color.STEELBLUE);
 	public static final CoSymbol SQUARE_5_OLIVE = new CoSymbol(5, new Rectangle(5, 5), Color.OLIVE, Color.OLIVE);
 	public static final CoSymbol SQUARE_5_BLUE = new CoSymbol(5, new Rectangle(5, 5), Color.BLUE, Color.BLUE);
 	public static final CoSymbol SQUARE_5_SKYBLUE = new CoSymbol(5, new Rectangle(5, 5), Color.SKYBLUE, Color.SKYBLUE);
 	public static final CoSymbol SQUARE_5_INDIANRED = new CoSymbol(5, new Rectangle(5, 5), Color.INDIANRED, Color.INDIANRED);
 	public static final CoSymbol SQUARE_5_MEDIUMSEAGREEN = new CoSymbol(5, new Rectangle(5, 5), Color.MEDIUMSEAGREEN, Color.MEDIUMSEAGREEN);
 	public static final CoSymbol SQUARE_5_CORNFLOWERBLUE = new CoSymbol(5, new Rectangle(5, 5), Color.CORNFLOWERBLUE, Color.CORNFLOWERBLUE);
 	public static final CoSymbol SQUARE_5_DARKRED = new CoSymbol(5, new Rectangle(5, 5), Color.DARKRED, Color.DARKRED);
 	public static final CoSymbol SQUARE_5_SANDYBROWN = new CoSymbol(5, new Rectangle(5, 5), Color.SANDYBROWN, Color.SANDYBROWN);
 	public static final CoSymbol SQUARE_5_BROWN = new CoSymbol(5, new Rectangle(5, 5), Color.BROWN, Color.BROWN);
 	public static final CoSymbol SQUARE_5_MAROON = new CoSymbol(5, new Rectangle(5, 5), Color.MAROON, Color.MAROON);
 	public static final CoSymbol SQUARE_5_DARKMAGENTA = new CoSymbol(5, new Rectangle(5, 5), Color.DARKMAGENTA, Color.DARKMAGENTA);
 	public static final CoSymbol SQUARE_5_SADDLEBROWN = new CoSymbol(5, new Rectangle(5, 5), Color.SADDLEBROWN, Color.SADDLEBROWN);
 	public static final CoSymbol SQUARE_5_TOMATO = new CoSymbol(5, new Rectangle(5, 5), Color.TOMATO, Color.TOMATO);
 	public static final CoSymbol SQUARE_5_INDIGO = new CoSymbol(5, new Rectangle(5, 5), Color.INDIGO, Color.INDIGO);
 	public static final CoSymbol SQUARE_5_MEDIUMVIOLETRED = new CoSymbol(5, new Rectangle(5, 5), Color.MEDIUMVIOLETRED, Color.MEDIUMVIOLETRED);
 	public static final CoSymbol SQUARE_5_SEAGREEN = new CoSymbol(5, new Rectangle(5, 5), Color.SEAGREEN, Color.SEAGREEN);
 	public static final CoSymbol SQUARE_5_DARKSLATEGRAY = new CoSymbol(5, new Rectangle(5, 5), Color.DARKSLATEGRAY, Color.DARKSLATEGRAY);

 	/**
 	 * Block 6 (symbolId 6) fills indices 300 to 349 through the five-argument constructor, which
 	 * turns each 7 by 7 square by 45 degrees before the snapshot. It uses the same Rectangle(7, 7)
 	 * geometry as the SQUARE_7 block; only the rotation and the symbolId tell them apart.
 	 */
 	public static final CoSymbol DIAMOND_7_BLACK = new CoSymbol(6, new Rectangle(7, 7), Color.BLACK, Color.BLACK, 45);
 	public static final CoSymbol DIAMOND_7_ORANGE = new CoSymbol(6, new Rectangle(7, 7), Color.ORANGE, Color.ORANGE, 45);
 	public static final CoSymbol DIAMOND_7_CHOCOLATE = new CoSymbol(6, new Rectangle(7, 7), Color.CHOCOLATE, Color.CHOCOLATE, 45);
 	public static final CoSymbol DIAMOND_7_DEEPSKYBLUE = new CoSymbol(6, new Rectangle(7, 7), Color.DEEPSKYBLUE, Color.DEEPSKYBLUE, 45);
 	public static final CoSymbol DIAMOND_7_OLIVEDRAB = new CoSymbol(6, new Rectangle(7, 7), Color.OLIVEDRAB, Color.OLIVEDRAB, 45);
 	public static final CoSymbol DIAMOND_7_FUCHSIA = new CoSymbol(6, new Rectangle(7, 7), Color.FUCHSIA, Color.FUCHSIA, 45);
 	public static final CoSymbol DIAMOND_7_GREENYELLOW = new CoSymbol(6, new Rectangle(7, 7), Color.GREENYELLOW, Color.GREENYELLOW, 45);
 	public static final CoSymbol DIAMOND_7_GOLD = new CoSymbol(6, new Rectangle(7, 7), Color.GOLD, Color.GOLD, 45);
 	public static final CoSymbol DIAMOND_7_CHARTREUSE = new CoSymbol(6, new Rectangle(7, 7), Color.CHARTREUSE, Color.CHARTREUSE, 45);
 	public static final CoSymbol DIAMOND_7_GRAY = new CoSymbol(6, new Rectangle(7, 7), Color.GRAY, Color.GRAY, 45);
 	public static final CoSymbol DIAMOND_7_CRIMSON = new CoSymbol(6, new Rectangle(7, 7), Color.CRIMSON, Color.CRIMSON, 45);
 	public static final CoSymbol DIAMOND_7_DARKGRAY = new CoSymbol(6, new Rectangle(7, 7), Color.DARKGRAY, Color.DARKGRAY, 45);
 	public static final CoSymbol DIAMOND_7_CYAN = new CoSymbol(6, new Rectangle(7, 7), Color.CYAN, Color.CYAN, 45);
 	public static final CoSymbol DIAMOND_7_MAGENTA = new CoSymbol(6, new Rectangle(7, 7), Color.MAGENTA, Color.MAGENTA, 45);
 	public static final CoSymbol DIAMOND_7_YELLOWGREEN = new CoSymbol(6, new Rectangle(7, 7), Color.YELLOWGREEN, Color.YELLOWGREEN, 45);
 	public static final CoSymbol DIAMOND_7_BLUEVIOLET = new CoSymbol(6, new Rectangle(7, 7), Color.BLUEVIOLET, Color.BLUEVIOLET, 45);
 	public static final CoSymbol DIAMOND_7_MEDIUMPURPLE = new CoSymbol(6, new Rectangle(7, 7), Color.MEDIUMPURPLE, Color.MEDIUMPURPLE, 45);
 	public static final CoSymbol DIAMOND_7_PALEGREEN = new CoSymbol(6, new Rectangle(7, 7), Color.PALEGREEN, Color.PALEGREEN, 45);
 	public static final CoSymbol DIAMOND_7_PALEVIOLETRED = new CoSymbol(6, new Rectangle(7, 7), Color.PALEVIOLETRED, Color.PALEVIOLETRED, 45);
 	public static final CoSymbol DIAMOND_7_DODGERBLUE = new CoSymbol(6, new Rectangle(7, 7), Color.DODGERBLUE, Color.DODGERBLUE, 45);
 	public static final CoSymbol DIAMOND_7_TURQUOISE = new CoSymbol(6, new Rectangle(7, 7), Color.TURQUOISE, Color.TURQUOISE, 45);
 	public static final CoSymbol DIAMOND_7_CADETBLUE = new CoSymbol(6, new Rectangle(7, 7), Color.CADETBLUE, Color.CADETBLUE, 45);
 	public static final CoSymbol DIAMOND_7_DARKBLUE = new CoSymbol(6, new Rectangle(7, 7), Color.DARKBLUE, Color.DARKBLUE, 45);
 	public static final CoSymbol DIAMOND_7_PURPLE = new CoSymbol(6, new Rectangle(7, 7), Color.PURPLE, Color.PURPLE, 45);
 	public static final CoSymbol DIAMOND_7_MEDIUMORCHID = new CoSymbol(6, new Rectangle(7, 7), Color.MEDIUMORCHID, Color.MEDIUMORCHID, 45);
 	public static final CoSymbol DIAMOND_7_GREEN = new CoSymbol(6, new Rectangle(7, 7), Color.GREEN, Color.GREEN, 45);
 	public static final CoSymbol DIAMOND_7_THISTLE = new CoSymbol(6, new Rectangle(7, 7), Color.THISTLE, Color.THISTLE, 45);
 	public static final CoSymbol DIAMOND_7_RED = new CoSymbol(6, new Rectangle(7, 7), Color.RED, Color.RED, 45);
 	public static final CoSymbol DIAMOND_7_YELLOW = new CoSymbol(6, new Rectangle(7, 7), Color.YELLOW, Color.YELLOW, 45);
 	public static final CoSymbol DIAMOND_7_DARKOLIVEGREEN = new CoSymbol(6, new Rectangle(7, 7), Color.DARKOLIVEGREEN, Color.DARKOLIVEGREEN, 45);
 	public static final CoSymbol DIAMOND_7_DARKORCHID = new CoSymbol(6, new Rectangle(7, 7), Color.DARKORCHID, Color.DARKORCHID, 45);
 	public static final CoSymbol DIAMOND_7_GOLDENROD = new CoSymbol(6, new Rectangle(7, 7), Color.GOLDENROD, Color.GOLDENROD, 45);
 	public static final CoSymbol DIAMOND_7_STEELBLUE = new CoSymbol(6, new Rectangle(7, 7), Color.STEELBLUE, Color.STEELBLUE, 45);
 	public static final CoSymbol DIAMOND_7_OLIVE = new CoSymbol(6, new Rectangle(7, 7), Color.OLIVE, Color.OLIVE, 45);
 	public static final CoSymbol DIAMOND_7_BLUE = new CoSymbol(6, new Rectangle(7, 7), Color.BLUE, Color.BLUE, 45);
 	public static final CoSymbol DIAMOND_7_SKYBLUE = new CoSymbol(6, new Rectangle(7, 7), Color.SKYBLUE, Color.SKYBLUE, 45);
 	public static final CoSymbol DIAMOND_7_INDIANRED = new CoSymbol(6, new Rectangle(7, 7), Color.INDIANRED, Color.INDIANRED, 45);
 	public static final CoSymbol DIAMOND_7_MEDIUMSEAGREEN = new CoSymbol(6, new Rectangle(7, 7), Color.MEDIUMSEAGREEN, Color.MEDIUMSEAGREEN, 45);
 	public static final CoSymbol DIAMOND_7_CORNFLOWERBLUE = new CoSymbol(6, new Rectangle(7, 7), Color.CORNFLOWERBLUE, Color.CORNFLOWERBLUE, 45);
 	public static final CoSymbol DIAMOND_7_DARKRED = new CoSymbol(6, new Rectangle(7, 7), Color.DARKRED, Color.DARKRED, 45);
 	public static final CoSymbol DIAMOND_7_SANDYBROWN = new CoSymbol(6, new Rectangle(7, 7), Color.SANDYBROWN, Color.SANDYBROWN, 45);
 	public static final CoSymbol DIAMOND_7_BROWN = new CoSymbol(6, new Rectangle(7, 7), Color.BROWN, Color.BROWN, 45);
 	public static final CoSymbol DIAMOND_7_MAROON = new CoSymbol(6, new Rectangle(7, 7), Color.MAROON, Color.MAROON, 45);
 	public static final CoSymbol DIAMOND_7_DARKMAGENTA = new CoSymbol(6, new Rectangle(7, 7), Color.DARKMAGENTA, Color.DARKMAGENTA, 45);
 	public static final CoSymbol DIAMOND_7_SADDLEBROWN = new CoSymbol(6, new Rectangle(7, 7), Color.SADDLEBROWN, Color.SADDLEBROWN, 45);
 	public static final CoSymbol DIAMOND_7_TOMATO = new CoSymbol(6, new Rectangle(7, 7), Color.TOMATO, Color.TOMATO, 45);
 	public static final CoSymbol DIAMOND_7_INDIGO = new CoSymbol(6, new Rectangle(7, 7), Color.INDIGO, Color.INDIGO, 45);
 	public static final CoSymbol DIAMOND_7_MEDIUMVIOLETRED = new CoSymbol(6, new Rectangle(7, 7), Color.MEDIUMVIOLETRED, Color.MEDIUMVIOLETRED, 45);
 	public static final CoSymbol DIAMOND_7_SEAGREEN = new CoSymbol(6, new Rectangle(7, 7), Color.SEAGREEN, Color.SEAGREEN, 45);
 	public static final CoSymbol DIAMOND_7_DARKSLATEGRAY = new CoSymbol(6, new Rectangle(7, 7), Color.DARKSLATEGRAY, Color.DARKSLATEGRAY, 45);

 	/**
 	 * Points (10,10), (10,30), (30,20) span 20 by 20 units, halved by scale .5.
 	 */
 	public static final CoSymbol TRIANGLE_RIGHT_BLACK = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.BLACK, .5);
 	/**
 	 * Block 7 (symbolId 7) fills indices 350 to 399 with right-pointing triangles;
 	 * TRIANGLE_RIGHT_BLACK is at 350 and this constant at 351.
 	 */
 	public static final CoSymbol TRIANGLE_RIGHT_ORANGE = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.ORANGE, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_CHOCOLATE = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.CHOCOLATE, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_DEEPSKYBLUE = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.DEEPSKYBLUE, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_OLIVEDRAB = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.OLIVEDRAB, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_FUCHSIA = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.FUCHSIA, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_GREENYELLOW = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.GREENYELLOW, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_GOLD = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.GOLD, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_CHARTREUSE = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.CHARTREUSE, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_GRAY = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.GRAY, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_CRIMSON = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.CRIMSON, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_DARKGRAY = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.DARKGRAY, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_CYAN = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.CYAN, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_MAGENTA = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.MAGENTA, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_YELLOWGREEN = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.YELLOWGREEN, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_BLUEVIOLET = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.BLUEVIOLET, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_MEDIUMPURPLE = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.MEDIUMPURPLE, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_PALEGREEN = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.PALEGREEN, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_PALEVIOLETRED = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.PALEVIOLETRED, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_DODGERBLUE = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.DODGERBLUE, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_TURQUOISE = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.TURQUOISE, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_CADETBLUE = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.CADETBLUE, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_DARKBLUE = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.DARKBLUE, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_PURPLE = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.PURPLE, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_MEDIUMORCHID = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.MEDIUMORCHID, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_GREENY = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.GREEN, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_THISTLE = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.THISTLE, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_RED = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.RED, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_YELLOW = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.YELLOW, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_DARKOLIVEGREEN = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.DARKOLIVEGREEN, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_DARKORCHID = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.DARKORCHID, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_GOLDENROD = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.GOLDENROD, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_STEELBLUE = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.STEELBLUE, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_OLIVE = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.OLIVE, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_BLUE = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.BLUE, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_SKYBLUE = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.SKYBLUE, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_INDIANRED = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.INDIANRED, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_MEDIUMSEAGREEN = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.MEDIUMSEAGREEN, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_CORNFLOWERBLUE = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.CORNFLOWERBLUE, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_DARKRED = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.DARKRED, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_SANDYBROWN = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.SANDYBROWN, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_BROWN = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.BROWN, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_MAROON = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.MAROON, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_DARKMAGENTA = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.DARKMAGENTA, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_SADDLEBROWN = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.SADDLEBROWN, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_TOMATO = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.TOMATO, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_INDIGO = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.INDIGO, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_MEDIUMVIOLETRED = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.MEDIUMVIOLETRED, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_SEAGREEN = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.SEAGREEN, .5);
 	public static final CoSymbol TRIANGLE_RIGHT_DARKSLATEGRAY = new CoSymbol(7, "M 10 10 L 10 30 L 30 20 z", Color.DARKSLATEGRAY, .5);

 	/**
 	 * Block 8 (symbolId 8) fills indices 400 to 449 with unrotated 7 by 7 squares, about 8 by 8
 	 * pixels with the stroke. Their symbolId differs from the diamonds', so getAllSymbolsById
 	 * keeps the two groups apart although the rectangles have equal sizes.
 	 */
 	public static final CoSymbol SQUARE_7_BLACK = new CoSymbol(8, new Rectangle(7, 7), Color.BLACK, Color.BLACK);
 	public static final CoSymbol SQUARE_7_ORANGE = new CoSymbol(8, new Rectangle(7, 7), Color.ORANGE, Color.ORANGE);
 	public static final CoSymbol SQUARE_7_CHOCOLATE = new CoSymbol(8, new Rectangle(7, 7), Color.CHOCOLATE, Color.CHOCOLATE);
 	public static final CoSymbol SQUARE_7_DEEPSKYBLUE = new CoSymbol(8, new Rectangle(7, 7), Color.DEEPSKYBLUE, Color.DEEPSKYBLUE);
 	public static final CoSymbol SQUARE_7_OLIVEDRAB = new CoSymbol(8, new Rectangle(7, 7), Color.OLIVEDRAB, Color.OLIVEDRAB);
 	public static final CoSymbol SQUARE_7_FUCHSIA = new CoSymbol(8, new Rectangle(7, 7), Color.FUCHSIA, Color.FUCHSIA);
 	public static final CoSymbol SQUARE_7_GREENYELLOW = new CoSymbol(8, new Rectangle(7, 7), Color.GREENYELLOW, Color.GREENYELLOW);
 	public static final CoSymbol SQUARE_7_GOLD = new CoSymbol(8, new Rectangle(7, 7), Color.GOLD, Color.GOLD);
 	public static final CoSymbol SQUARE_7_CHARTREUSE = new CoSymbol(8, new Rectangle(7, 7), Color.CHARTREUSE, Color.CHARTREUSE);
 	public static final CoSymbol SQUARE_7_GRAY = new CoSymbol(8, new Rectangle(7, 7), Color.GRAY, Color.GRAY);
 	public static final CoSymbol SQUARE_7_CRIMSON = new CoSymbol(8, new Rectangle(7, 7), Color.CRIMSON, Color.CRIMSON);
 	public static final CoSymbol SQUARE_7_DARKGRAY = new CoSymbol(8, new Rectangle(7, 7), Color.DARKGRAY, Color.DARKGRAY);
 	public static final CoSymbol SQUARE_7_CYAN = new CoSymbol(8, new Rectangle(7, 7), Color.CYAN, Color.CYAN);
 	public static final CoSymbol SQUARE_7_MAGENTA = new CoSymbol(8, new Rectangle(7, 7), Color.MAGENTA, Color.MAGENTA);
 	public static final CoSymbol SQUARE_7_YELLOWGREEN = new CoSymbol(8, new Rectangle(7, 7), Color.YELLOWGREEN, Color.YELLOWGREEN);
 	public static final CoSymbol SQUARE_7_BLUEVIOLET = new CoSymbol(8, new Rectangle(7, 7), Color.BLUEVIOLET, Color.BLUEVIOLET);
 	public static final CoSymbol SQUARE_7_MEDIUMPURPLE = new CoSymbol(8, new Rectangle(7, 7), Color.MEDIUMPURPLE, Color.MEDIUMPURPLE);
 	public static final CoSymbol SQUARE_7_PALEGREEN = new CoSymbol(8, new Rectangle(7, 7), Color.PALEGREEN, Color.PALEGREEN);
 	public static final CoSymbol SQUARE_7_PALEVIOLETRED = new CoSymbol(8, new Rectangle(7, 7), Color.PALEVIOLETRED, Color.PALEVIOLETRED);
 	public static final CoSymbol SQUARE_7_DODGERBLUE = new CoSymbol(8, new Rectangle(7, 7), Color.DODGERBLUE, Color.DODGERBLUE);
 	public static final CoSymbol SQUARE_7_TURQUOISE = new CoSymbol(8, new Rectangle(7, 7), Color.TURQUOISE, Color.TURQUOISE);
 	public static final CoSymbol SQUARE_7_CADETBLUE = new CoSymbol(8, new Rectangle(7, 7), Color.CADETBLUE, Color.CADETBLUE);
 	public static final CoSymbol SQUARE_7_DARKBLUE = new CoSymbol(8, new Rectangle(7, 7), Color.DARKBLUE, Color.DARKBLUE);
 	public static final CoSymbol SQUARE_7_PURPLE = new CoSymbol(8, new Rectangle(7, 7), Color.PURPLE, Color.PURPLE);
 	public static final CoSymbol SQUARE_7_MEDIUMORCHID = new CoSymbol(8, new Rectangle(7, 7), Color.MEDIUMORCHID, Color.MEDIUMORCHID);
 	public static final CoSymbol SQUARE_7_GREEN = new CoSymbol(8, new Rectangle(7, 7), Color.GREEN, Color.GREEN);
 	public static final CoSymbol SQUARE_7_THISTLE = new CoSymbol(8, new Rectangle(7, 7), Color.THISTLE, Color.THISTLE);
 	public static final CoSymbol SQUARE_7_RED = new CoSymbol(8, new Rectangle(7, 7), Color.RED, Color.RED);
 	public static final CoSymbol SQUARE_7_YELLOW = new CoSymbol(8, new Rectangle(7, 7), Color.YELLOW, Color.YELLOW);
 	public static final CoSymbol SQUARE_7_DARKOLIVEGREEN = new CoSymbol(8, new Rectangle(7, 7), Color.DARKOLIVEGREEN, Color.DARKOLIVEGREEN);
 	public static final CoSymbol SQUARE_7_DARKORCHID = new CoSymbol(8, new Rectangle(7, 7), Color.DARKORCHID, Color.DARKORCHID);
 	public static final CoSymbol SQUARE_7_GOLDENROD = new CoSymbol(8, new Rectangle(7, 7), Color.GOLDENROD, Color.GOLDENROD);
 	public static final CoSymbol SQUARE_7_STEELBLUE = new CoSymbol(8, new Rectangle(7, 7), Color.STEELBLUE, Color.STEELBLUE);
 	public static final CoSymbol SQUARE_7_OLIVE = new CoSymbol(8, new Rectangle(7, 7), Color.OLIVE, Color.OLIVE);
 	public static final CoSymbol SQUARE_7_BLUE = new CoSymbol(8, new Rectangle(7, 7), Color.BLUE, Color.BLUE);
 	public static final CoSymbol SQUARE_7_SKYBLUE = new CoSymbol(8, new Rectangle(7, 7), Color.SKYBLUE, Color.SKYBLUE);
 	public static final CoSymbol SQUARE_7_INDIANRED = new CoSymbol(8, new Rectangle(7, 7), Color.INDIANRED, Color.INDIANRED);
 	public static final CoSymbol SQUARE_7_MEDIUMSEAGREEN = new CoSymbol(8, new Rectangle(7, 7), Color.MEDIUMSEAGREEN, Color.MEDIUMSEAGREEN);
 	public static final CoSymbol SQUARE_7_CORNFLOWERBLUE = new CoSymbol(8, new Rectangle(7, 7), Color.CORNFLOWERBLUE, Color.CORNFLOWERBLUE);
 	public static final CoSymbol SQUARE_7_DARKRED = new CoSymbol(8, new Rectangle(7, 7), Color.DARKRED, Color.DARKRED);
 	public static final CoSymbol SQUARE_7_SANDYBROWN = new CoSymbol(8, new Rectangle(7, 7), Color.SANDYBROWN, Color.SANDYBROWN);
 	public static final CoSymbol SQUARE_7_BROWN = new CoSymbol(8, new Rectangle(7, 7), Color.BROWN, Color.BROWN);
 	public static final CoSymbol SQUARE_7_MAROON = new CoSymbol(8, new Rectangle(7, 7), Color.MAROON, Color.MAROON);
 	public static final CoSymbol SQUARE_7_DARKMAGENTA = new CoSymbol(8, new Rectangle(7, 7), Color.DARKMAGENTA, Color.DARKMAGENTA);
 	public static final CoSymbol SQUARE_7_SADDLEBROWN = new CoSymbol(8, new Rectangle(7, 7), Color.SADDLEBROWN, Color.SADDLEBROWN);
 	public static final CoSymbol SQUARE_7_TOMATO = new CoSymbol(8, new Rectangle(7, 7), Color.TOMATO, Color.TOMATO);
 	public static final CoSymbol SQUARE_7_INDIGO = new CoSymbol(8, new Rectangle(7, 7), Color.INDIGO, Color.INDIGO);
 	public static final CoSymbol SQUARE_7_MEDIUMVIOLETRED = new CoSymbol(8, new Rectangle(7, 7), Color.MEDIUMVIOLETRED, Color.MEDIUMVIOLETRED);
 	public static final CoSymbol SQUARE_7_SEAGREEN = new CoSymbol(8, new Rectangle(7, 7), Color.SEAGREEN, Color.SEAGREEN);
 	public static final CoSymbol SQUARE_7_DARKSLATEGRAY = new CoSymbol(8, new Rectangle(7, 7), Color.DARKSLATEGRAY, Color.DARKSLATEGRAY);

 	/**
 	 * Points (10,10), (30,10), (20,30) span 20 by 20 units, halved by scale .5.
 	 */
 	public static final CoSymbol TRIANGLE_DOWN_BLACK = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.BLACK, .5);
 	/**
 	 * Block 9 (symbolId 9) is the last and fills indices 450 to 499 with downward triangles;
 	 * TRIANGLE_DOWN_BLACK is at 450 and this constant at 451. Across all 500 constants symbolId
 	 * equals index / 50.
 	 */
 	public static final CoSymbol TRIANGLE_DOWN_ORANGE = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.ORANGE, .5);
 	public static final CoSymbol TRIANGLE_DOWN_CHOCOLATE = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.CHOCOLATE, .5);
 	public static final CoSymbol TRIANGLE_DOWN_DEEPSKYBLUE = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.DEEPSKYBLUE, .5);
 	public static final CoSymbol TRIANGLE_DOWN_OLIVEDRAB = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.OLIVEDRAB, .5);
 	public static final CoSymbol TRIANGLE_DOWN_FUCHSIA = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.FUCHSIA, .5);
 	public static final CoSymbol TRIANGLE_DOWN_GREENYELLOW = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.GREENYELLOW, .5);
 	public static final CoSymbol TRIANGLE_DOWN_GOLD = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.GOLD, .5);
 	public static final CoSymbol TRIANGLE_DOWN_CHARTREUSE = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.CHARTREUSE, .5);
 	public static final CoSymbol TRIANGLE_DOWN_GRAY = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.GRAY, .5);
 	public static final CoSymbol TRIANGLE_DOWN_CRIMSON = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.CRIMSON, .5);
 	public static final CoSymbol TRIANGLE_DOWN_DARKGRAY = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.DARKGRAY, .5);
 	public static final CoSymbol TRIANGLE_DOWN_CYAN = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.CYAN, .5);
 	public static final CoSymbol TRIANGLE_DOWN_MAGENTA = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.MAGENTA, .5);
 	public static final CoSymbol TRIANGLE_DOWN_YELLOWGREEN = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.YELLOWGREEN, .5);
 	public static final CoSymbol TRIANGLE_DOWN_BLUEVIOLET = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.BLUEVIOLET, .5);
 	public static final CoSymbol TRIANGLE_DOWN_MEDIUMPURPLE = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.MEDIUMPURPLE, .5);
 	/**
 	 * Index 467: getSymbol(' ') computes 32 - 65 = -33, and floorMod(-33, 500) = 467, so a space
 	 * lands on this symbol.
 	 */
 	public static final CoSymbol TRIANGLE_DOWN_PALEGREEN = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.PALEGREEN, .5);
 	public static final CoSymbol TRIANGLE_DOWN_PALEVIOLETRED = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.PALEVIOLETRED, .5);
 	public static final CoSymbol TRIANGLE_DOWN_DODGERBLUE = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.DODGERBLUE, .5);
 	public static final CoSymbol TRIANGLE_DOWN_TURQUOISE = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.TURQUOISE, .5);
 	public static final CoSymbol TRIANGLE_DOWN_CADETBLUE = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.CADETBLUE, .5);
 	public static final CoSymbol TRIANGLE_DOWN_DARKBLUE = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.DARKBLUE, .5);
 	public static final CoSymbol TRIANGLE_DOWN_PURPLE = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.PURPLE, .5);
 	public static final CoSymbol TRIANGLE_DOWN_MEDIUMORCHID = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.MEDIUMORCHID, .5);
 	public static final CoSymbol TRIANGLE_DOWN_GREEN = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.GREEN, .5);
 	public static final CoSymbol TRIANGLE_DOWN_THISTLE = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.THISTLE, .5);
 	public static final CoSymbol TRIANGLE_DOWN_RED = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.RED, .5);
 	public static final CoSymbol TRIANGLE_DOWN_YELLOW = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.YELLOW, .5);
 	public static final CoSymbol TRIANGLE_DOWN_DARKOLIVEGREEN = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.DARKOLIVEGREEN, .5);
 	public static final CoSymbol TRIANGLE_DOWN_DARKORCHID = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.DARKORCHID, .5);
 	public static final CoSymbol TRIANGLE_DOWN_GOLDENROD = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.GOLDENROD, .5);
 	public static final CoSymbol TRIANGLE_DOWN_STEELBLUE = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.STEELBLUE, .5);
 	/**
 	 * Index 483: getSymbol('0') computes 48 - 65 = -17, and floorMod(-17, 500) = 483, so the digit
 	 * zero lands here, and digits 1 to 9 follow at 484 to 492.
 	 */
 	public static final CoSymbol TRIANGLE_DOWN_OLIVE = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.OLIVE, .5);
 	public static final CoSymbol TRIANGLE_DOWN_BLUE = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.BLUE, .5);
 	public static final CoSymbol TRIANGLE_DOWN_SKYBLUE = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.SKYBLUE, .5);
 	public static final CoSymbol TRIANGLE_DOWN_INDIANRED = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.INDIANRED, .5);
 	public static final CoSymbol TRIANGLE_DOWN_MEDIUMSEAGREEN = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.MEDIUMSEAGREEN, .5);
 	public static final CoSymbol TRIANGLE_DOWN_CORNFLOWERBLUE = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.CORNFLOWERBLUE, .5);
 	public static final CoSymbol TRIANGLE_DOWN_DARKRED = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.DARKRED, .5);
 	public static final CoSymbol TRIANGLE_DOWN_SANDYBROWN = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.SANDYBROWN, .5);
 	public static final CoSymbol TRIANGLE_DOWN_BROWN = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.BROWN, .5);
 	public static final CoSymbol TRIANGLE_DOWN_MAROON = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.MAROON, .5);
 	public static final CoSymbol TRIANGLE_DOWN_DARKMAGENTA = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.DARKMAGENTA, .5);
 	public static final CoSymbol TRIANGLE_DOWN_SADDLEBROWN = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.SADDLEBROWN, .5);
 	public static final CoSymbol TRIANGLE_DOWN_TOMATO = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.TOMATO, .5);
 	public static final CoSymbol TRIANGLE_DOWN_INDIGO = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.INDIGO, .5);
 	public static final CoSymbol TRIANGLE_DOWN_MEDIUMVIOLETRED = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.MEDIUMVIOLETRED, .5);
 	public static final CoSymbol TRIANGLE_DOWN_SEAGREEN = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.SEAGREEN, .5);
 	/**
 	 * Last constant: it takes index 499 and leaves count at 500, the size that every modulo and
 	 * random pick below works with. getSymbol('@') reaches it, since 64 - 65 = -1 and floorMod(-1,
 	 * 500) = 499.
 	 */
 	public static final CoSymbol TRIANGLE_DOWN_DARKSLATEGRAY = new CoSymbol(9, "M 10 10 L 30 10 L 20 30 z", Color.DARKSLATEGRAY, .5);

	 /**
	  * Returns a read-only view over allSymbols, in index order. The first call also writes every
	  * symbol's PNG file, so the first caller pays for that file I/O.
	  */
	 public static List<CoSymbol> getAllSymbols() {
	     // The null check is the only guard. Whichever call reaches this method first, for example
	     // getSymbol(int) or getAllSymbolsById, pays for writing the files.
	     if (unmodifiableAllSymbols == null) {
	    	 // The field must be set before the PNG files are generated. generateCoSymbolsPngFiles
	    	 // calls getAllSymbols again, and only a non-null field stops that nested call from
	    	 // recursing back here.
	    	 unmodifiableAllSymbols = Collections.unmodifiableList(allSymbols);
	    	 generateCoSymbolsPngFiles();
	     }
	     // Collections.unmodifiableList returns a view, not a copy, so a symbol constructed after
	     // this point still appears in the returned list. Its PNG is written only if
	     // generateCoSymbolsPngFiles runs again.
	     return unmodifiableAllSymbols;
	 }

	 /**
	  * Groups all symbols by symbolId. The map is built once and cached, and each list keeps the
	  * order of getAllSymbols. Calling this may trigger the PNG generation in getAllSymbols.
	  */
	 public static Map<Integer, List<CoSymbol>> getAllSymbolsById() {
	     // The map is built only while the field is null. A symbol constructed after that first
	     // build is not added to any list.
	     if (unmodifiableAllSymbolsByIdMap == null) {
	    	 // For the 500 constants this ends with ten keys, 0 to 9, each holding 50 symbols; key
	    	 // 6, for example, holds the diamonds with indices 300 to 349.
	    	 unmodifiableAllSymbolsByIdMap = new HashMap<Integer, List<CoSymbol>>();
	    	 // Iterating in index order leaves every list sorted by index: key 1 runs from
	    	 // TRIANGLE_UP_BLACK at 50 to TRIANGLE_UP_DARKSLATEGRAY at 99. If nothing has called
	    	 // getAllSymbols yet, this call also writes the PNG files.
	    	 for (CoSymbol coSymbol : CoSymbol.getAllSymbols()) {
	    		 // Grouping is by the symbolId passed to the constructor, not by the constant's
	    		 // name.
	    		 if (unmodifiableAllSymbolsByIdMap.containsKey(coSymbol.getSymbolId())) {
					// The list fetched here is the one stored in the map, so appending to it
					// updates the map without another put.
					List<CoSymbol> coSymbolsList = unmodifiableAllSymbolsByIdMap.get(coSymbol.getSymbolId());
					coSymbolsList.add(coSymbol);
				} else {
					// First symbol seen with this id: a new list is created and stored, and later
					// symbols with the same id take the branch above.
					List<CoSymbol> coSymbolList = new ArrayList<>();
					coSymbolList.add(coSymbol);
					// The boxed Integer from getSymbolId is the key. Integer equality is by value,
					// so every symbol with the same id reaches the same entry.
					unmodifiableAllSymbolsByIdMap.put(coSymbol.getSymbolId(), coSymbolList);
				}
			}
	     }
	     // A new read-only wrapper is made on each call, but the lists inside are the cached
	     // ArrayLists themselves. Changes made through them persist in the cache.
	     return Collections.unmodifiableMap(unmodifiableAllSymbolsByIdMap);
	 }

	/**
	 * Writes one PNG per symbol into the user symbol directory, replacing existing files of the
	 * same name. When that directory is null, nothing is written and nothing is reported.
	 */
	public static void generateCoSymbolsPngFiles() {
		// The try covers the whole loop, so one failed write stops the remaining files. Files
		// already written stay in place.
		try {
			// The directory is looked up on each call, not cached here. When this method is called
			// directly before any getAllSymbols call, the getAllSymbols call in the loop header
			// first sets its field and runs this method nested, writing every file, and then this
			// loop writes them all a second time.
			File userCoSymbolDir = Cocon.singleton().getUserCoSymbolDir();
		    if (userCoSymbolDir != null) {
				// Each file is named "_" + index + ".png" and joined to the directory with a
				// backslash; for example, index 42 gives ...\_42.png. getURL builds the same name,
				// so both must change together. getAllSymbols does not recurse here, because its
				// field is already set.
				for (CoSymbol coSymbol : CoSymbol.getAllSymbols()) {
		            // using the index to name the png file
					File file = new File(userCoSymbolDir + "\\_" + coSymbol.getIndex() + ".png");
					// This is the snapshot from construction, not a new rendering, so a shape or
					// color changed later does not show in the file.
					Image image = coSymbol.getImage();
					// SwingFXUtils converts the JavaFX image to a new BufferedImage, since ImageIO
					// only accepts AWT images.
					ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", file);
				}
				return;
			}
		} catch (IOException e) {
			// Only IOException is caught. It is printed and the method returns normally, so
			// getAllSymbols and the other callers cannot tell that some files are missing.
			System.out.println("Exception - generateCoSymbolsPngFiles");
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same path as generateCoSymbolsPngFiles for this symbol's index. Unlike that
	 * method, it does not check the user symbol directory for null.
	 */
	public URL getURL() {
		// getAbsolutePath resolves a relative directory, while generateCoSymbolsPngFiles joins the
		// directory's own string form, so the two paths agree when that directory is absolute. For
		// index 7 the name ends in \_7.png.
		String filePath = Cocon.singleton().getUserCoSymbolDir().getAbsolutePath() + "\\_" + this.index + ".png";
		// The path is turned into a file URL; null is returned when that conversion fails.
		URL coURL = null;
		try {
			// toURI turns the path into a file: URI and toURL turns that into a URL; only toURL
			// declares the checked MalformedURLException. Nothing checks that the file exists, so
			// the URL names a real image only once generateCoSymbolsPngFiles has written it.
			coURL = new File(filePath).toURI().toURL();
		} catch (MalformedURLException e) {
			// The failure is printed and coURL stays null, which is what the caller receives.
			e.printStackTrace();
		}
		return coURL;
	}

	/**
	 * getAllSymbols is evaluated before the modulo, so the first lookup made through here also
	 * writes the PNG files. getSymbol(char), getCoSymbol(), getCoSymbol(String) and the random
	 * branch of getSymbol(File) all end up in this method.
	 */
	public static CoSymbol getSymbol(int index) {
		// The modulo wraps indices past the end: with 500 symbols, 500 gives index 0 and 1234
		// gives 234. The index must not be negative, because % keeps the sign of a negative value,
		// and get() would receive it unchanged.
		return getAllSymbols().get(index % allSymbols.size());
	}

	/**
	 * Case is folded with Character.toUpperCase, so a lower-case letter and its capital always
	 * give the same symbol, and the 26 letters cover exactly indices 0 to 25 of the radius-3
	 * circle block.
	 */
	public static CoSymbol getSymbol(char letter) {
		// For example, 'a' and 'A' both give 0, which is CIRCLE_3_BLACK, and 'z' gives 25, which
		// is CIRCLE_3_GREEN. Characters whose upper-case code is below 65, such as digits, give a
		// negative index.
		int index = Character.toUpperCase(letter) - 65; // 65 is the ASCII code of the capital letter A
		// Unlike %, floorMod returns a value in 0..size-1 even for a negative argument, so
		// getSymbol(int) never receives a negative value from here; '0', for example, becomes 483.
		return getSymbol(Math.floorMod(index, allSymbols.size()));
	}
	/**
	 * Get the CoSymbol assigned to a CoUniqueId
	 * @param coUniqueId a UUID
	 * @return the CoSymbol assigned to the UID
	 */
	public static CoSymbol getSymbol(CoUniqueId coUniqueId) {
		// Returns whatever Cocon holds for this id, with no random fallback, unlike
		// getSymbol(File).
		return Cocon.getUidCoSymbol(coUniqueId);
	}

	/**
	 * The symbol follows from the phase code alone through getCoSymbol(String). It repeats for the
	 * same code only when that code takes the deterministic path there.
	 */
	public static CoSymbol getSymbol(LcaPhase lcaPhase) {
		// A null phase code takes the null branch of getCoSymbol(String) and gets a random symbol.
		// Codes whose letters and digits are equal, such as codes that differ only in punctuation,
		// get the same symbol whenever the deterministic path is taken.
		return CoSymbol.getCoSymbol(lcaPhase.getPhaseCode());
	}

	/**
	 * Uses the symbol already assigned to the file's CoUniqueId, if any. Otherwise it picks one at
	 * random without recording the pick here, so repeated calls for an unassigned file may return
	 * different symbols.
	 */
	public static CoSymbol getSymbol(File file) {
		// getUidCoSymbol is asked with a key built from the file. A null answer is treated as no
		// assignment and sends control to the random branch below.
		CoSymbol fileCoSymbol = Cocon.getUidCoSymbol(new CoUniqueId(file));
		if (fileCoSymbol == null) {
			// Math.random() is in [0, 1), so the product truncates to 0..size-1, for example
			// 0..499 with 500 symbols. allSymbols is filled during class initialization, so size
			// is never 0 by the time this runs.
			int randomIndex = (int) (Math.random() * allSymbols.size());
			// randomIndex is already inside 0..size-1, so the modulo in getSymbol(int) leaves it
			// unchanged. The call can still trigger the first PNG generation through
			// getAllSymbols.
			fileCoSymbol = getSymbol(randomIndex);
		}
		return fileCoSymbol;
	}

	/**
	 * Nothing is looked up first, unlike getSymbol(File) and getCoSymbol(String). Each call is an
	 * independent draw, so two calls can return the same symbol.
	 */
	public static CoSymbol getCoSymbol() {
		// Picks a symbol uniformly at random among all registered symbols; the result is not
		// stored.
		int randomIndex = (int) (Math.random() * allSymbols.size());
		return getSymbol(randomIndex);
	}

	/**
	 * Get a CoSymbol corresponding to a String
	 * @param string a String
	 * @return a CoSymbol corresponding to the String
	 */

	public static CoSymbol getCoSymbol(String string) {
		// l is a long so that toIntExact below can detect a converted value too large for an int.
		// Its initial 0 is never used for a lookup, because every path that reads l assigns it
		// first.
		long l = 0;
		// The outer try catches any Exception from stripping, converting or looking up, prints it
		// and falls through to the random pick, so those failures do not reach the caller.
		try {
			if (string != null) {
				// Everything except ASCII letters and digits is removed, so "A-1" and "A1" map to
				// the same symbol, and accented letters are dropped.
				String newString = string.replaceAll("[^a-zA-Z0-9]","");
				// A null string, or one with nothing left after stripping, skips to the random
				// pick at the end.
				if (newString.length() > 0) {
					// convertStringToHexadecimal returns a long, held in l. Whether that value
					// fits in an int decides between the fixed symbol and the random one below.
					l = CoUtils.convertStringToHexadecimal(newString);
					// For example, a converted value of 3000000000 exceeds Integer.MAX_VALUE
					// (2147483647), so toIntExact throws and the catch picks at random. A value of
					// 700 passes, and getSymbol then takes 700 % 500 = 200, TRIANGLE_LEFT_BLACK.
					try {
						// toIntExact throws ArithmeticException when the long is outside int
						// range; that case is handled by the inner catch.
						int intValue = Math.toIntExact(l);
						// Writes one line to standard output for every string that reaches this
						// point, before the lookup, so frequent calls produce a matching amount of
						// console output.
						System.out.println(newString + " " + intValue);
						// Math.abs turns a negative value positive before getSymbol wraps it
						// modulo the symbol count. Equal stripped strings therefore get the same
						// symbol, which getSymbol(LcaPhase) depends on.
						return getSymbol(Math.abs(intValue));
					} catch (ArithmeticException ae) {
						// value does not fit in an int: fall back to a random symbol
						return getSymbol((int) (Math.random() * allSymbols.size()));
					}
				}
			}
		} catch (Exception e) {
			// The message shows the string as it was passed in, before stripping.
			System.out.println("Exception Symbol - getCoSymbol from string:" + string);
			e.printStackTrace();
		}
		// Reached for null, for a string with nothing left after stripping, and after a caught
		// exception. The result can differ from one call to the next.
		return getSymbol((int) (Math.random() * allSymbols.size()));
	}

	/**
	 * The image is the snapshot taken in the constructor. Later changes to the shape or colors do
	 * not update it.
	 */
	public Image getImage() {
		return image;
	}

	/**
	 * Builds a symbol from SVG path data, scaled equally on both axes about the path's center. The
	 * image is a snapshot of the path's bounds, so the path's own offset does not matter. For
	 * example, the triangles span 20 by 20 path units, which at scale .5 gives about 10 by 10
	 * pixels.
	 */
	protected CoSymbol(int symbolId, String str, Color color, double scale) {
			// A new SVGPath is built for each symbol, because the node becomes the Group's child
			// and is kept as shape, and one node cannot belong to two groups.
			SVGPath svgPath = new SVGPath();
			// setContent parses the path text. Every constant of one shape passes the same
			// literal, so all 50 colors of a block share the same outline.
			svgPath.setContent(str);
			// The same factor is set on both axes, so the shape keeps its proportions. JavaFX
			// scales about the center of the node's layout bounds.
			svgPath.setScaleX(scale);
			svgPath.setScaleY(scale);
			// Only the fill is set, so the path is drawn without a stroke and its outline in the
			// image is just the filled area.
			svgPath.setFill(color);
			// The Group's bounds are the union of its child's bounds in parent, which already
			// include the scale, so the image is sized for the scaled path.
			Group group = new Group(svgPath);
			group.maxHeight(5);
			group.maxWidth(5);
			group.minHeight(5);
			group.minWidth(5);
			// Node.snapshot must run on the JavaFX Application Thread and throws
			// IllegalStateException elsewhere. Since every constant is built during static
			// initialization, this class must first be loaded on that thread. Default
			// SnapshotParameters fill the background with white, so the image is not transparent.
			image = group.snapshot(new SnapshotParameters(), null);
			this.symbolId = symbolId;
			this.shape = svgPath;
			this.strokeColor = color;
			this.fillColor = color;
			// Taking the index and appending to allSymbols together keeps index equal to the
			// position in allSymbols, which getSymbol(int) relies on. Both happen after the
			// snapshot, so a constructor that throws consumes no index.
			this.index = count++;
			allSymbols.add(this);
		}

	/**
	 * Builds a square symbol from the given rectangle. The rectangle is mutated and owned by the
	 * symbol from now on.
	 */
	protected CoSymbol(int symbolId, Rectangle rect, Color strokeColor, Color fillColor) {
		// The HBox, not the rectangle, is passed to snapshot, so the image covers the HBox's
		// bounds around its single child.
		HBox hBox = new HBox();
		// The fill is applied before the snapshot. Setting it afterwards would change shape but
		// not image or the PNG.
		rect.setFill(fillColor);
		// A null stroke leaves the shape's own default stroke in place, while the field still
		// records null. clone() applies that same null stroke.
		if (strokeColor != null) {
			rect.setStroke(strokeColor);
		}
		// The shape passed in becomes a child of this HBox and is also kept as the symbol's shape.
		// A JavaFX node has one parent, so each symbol needs its own shape instance, and every
		// constant passes a new one.
		hBox.getChildren().addAll(rect);
		// The snapshot comes after the fill, the stroke and the parenting, so it captures the
		// finished square. Taken earlier, it would show an empty box.
		image = hBox.snapshot(new SnapshotParameters(), null);
		this.symbolId = symbolId;
		// The Rectangle passed in is stored itself, so a caller that keeps its own reference can
		// still change this symbol's shape, though not its image.
		this.shape = rect;
		this.strokeColor = strokeColor;
		this.fillColor = fillColor;
		// count++ hands out the old value: when SQUARE_5_BLACK is built count is 250, so it
		// receives index 250 and count becomes 251.
		this.index = count++;
		allSymbols.add(this);
	}

	/**
	 * Same as the plain rectangle constructor, but rotated first. 45 degrees turns a square into a
	 * diamond: a 7 by 7 square becomes about 9.9 pixels across (7 times the square root of 2).
	 */
	protected CoSymbol(int symbolId, Rectangle rect, Color strokeColor, Color fillColor, double rotationAngle) {
		// JavaFX rotates about the node's center, and the rotation is set before the snapshot, so
		// the image shows it.
		rect.rotateProperty().set(rotationAngle);
		// From here on the steps match the plain rectangle constructor; only the rotation set
		// above differs.
		HBox hBox = new HBox();
		rect.setFill(fillColor);
		if(strokeColor != null) {
			rect.setStroke(strokeColor);
		}
		hBox.getChildren().addAll(rect);
		// The HBox's local bounds are the union of its child's bounds in parent, which include the
		// rotation, so the image is sized for the turned square. With the 1-pixel stroke the 7 by
		// 7 square is 8 by 8, about 11.3 pixels from corner to corner.
		image = hBox.snapshot(new SnapshotParameters(), null);
		this.symbolId = symbolId;
		this.shape = rect;
		this.strokeColor = strokeColor;
		this.fillColor = fillColor;
		this.index = count++;
		allSymbols.add(this);
	}

	/**
	 * Builds a round symbol from the given circle, which it mutates and owns. Radius 3 gives a
	 * 6-pixel disc, plus the centered 1-pixel stroke when one is set.
	 */
	protected CoSymbol(int symbolId, Circle cir, Color strokeColor, Color fillColor) {
		// Same arrangement as the rectangle constructors: an HBox holds the circle and is the node
		// passed to snapshot.
		HBox hBox = new HBox();
		cir.setFill(fillColor);
		if(strokeColor != null) {
			cir.setStroke(strokeColor);
		}
		hBox.getChildren().addAll(cir);
		image = hBox.snapshot(new SnapshotParameters(), null);
		this.symbolId = symbolId;
		this.shape = cir;
		this.strokeColor = strokeColor;
		this.fillColor = fillColor;
		// The circle block is declared first, so CIRCLE_3_BLACK takes index 0 here while count
		// goes from 0 to 1.
		this.index = count++;
		allSymbols.add(this);
	}

	/**
	 * Equals this symbol's position in getAllSymbols and the number in its PNG file name. A clone
	 * reports the same value.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Returns the node itself, not a copy. It is still a child of the container used for the
	 * snapshot, so adding it to a scene moves it there. clone() gives a fresh node for that use.
	 */
	public Shape getShape() {
		return shape;
	}

	public Color getFillColor() {
		return fillColor;
	}

	/**
	 * Null only when a circle or rectangle constructor received a null stroke; all 500 constants
	 * pass a color.
	 */
	public Color getStrokeColor() {
		return strokeColor;
	}

	/**
	 * Returns the shape's inline CSS style only. Fill and stroke set with setFill and setStroke
	 * are not part of it.
	 */
	public String getStyle() {
		return shape.getStyle();
	}

	/**
	 * Boxed, so it can serve directly as the key in getAllSymbolsById.
	 */
	public Integer getSymbolId() {
		return symbolId;
	}

	/**
	 * The copy keeps the original's index, symbolId and image but gets a new, unparented shape. It
	 * is not added to allSymbols, so getSymbol never returns it.
	 */
	@Override
	public CoSymbol clone() {
        try {
            // super.clone copies every field by reference; only the shape is replaced below.
            CoSymbol cloned = (CoSymbol) super.clone();

            // Deep clone the Shape
            if (shape instanceof Circle) {
                // For shapes built by these constructors one of the three branches always runs,
                // since each stores a Circle, an SVGPath or a Rectangle, so the copy never keeps
                // the original node.
                Circle originalCircle = (Circle) shape;
                // A new Circle starts with default paint and no parent; only the radius is carried
                // over.
                cloned.shape = new Circle(originalCircle.getRadius());
            } else if (shape instanceof SVGPath) {
                // The original path stays a child of its Group; the copy is a separate node that
                // can be placed in another scene.
                SVGPath originalPath = (SVGPath) shape;
                SVGPath clonedPath = new SVGPath();
                // The path text is copied and parsed again by the new node, so the copy has the
                // same outline.
                clonedPath.setContent(originalPath.getContent());
                // Copying the scale keeps the copy at the displayed size, for example half of the
                // 20-unit triangle path.
                clonedPath.setScaleX(originalPath.getScaleX());
                clonedPath.setScaleY(originalPath.getScaleY());
                // The path data and scale are carried over to the new path.
                cloned.shape = clonedPath;
            } else if (shape instanceof Rectangle) {
            	// This branch covers both the squares and the diamonds, which differ only in the
            	// rotation copied below.
            	Rectangle originalRect = (Rectangle) shape;
                // Width, height and rotation are carried over to the new rectangle.
                Rectangle clonedRect = new Rectangle(originalRect.getWidth(), originalRect.getHeight());
                // setRotate writes the same property that the diamond constructor set through
                // rotateProperty, so a diamond's copy is also turned by 45 degrees.
                clonedRect.setRotate(originalRect.getRotate());
                cloned.shape = clonedRect;
            }

            // Colors are immutable in JavaFX, so we don't need to clone them
            cloned.shape.setStroke(strokeColor);
            // The new shapes start with default paint, so the symbol's colors are applied again
            // here.
            cloned.shape.setFill(fillColor);
            // The copy shares image, index and symbolId with the original; only shape is new, and
            // it has no parent until the caller adds it somewhere.
            return cloned;
        } catch (CloneNotSupportedException e) {
            // CoSymbol implements Cloneable, so super.clone does not throw this. The catch exists
            // only because the checked exception must be handled.
            throw new RuntimeException("Cloning not supported for CoSymbol", e);
        }
    }
}
