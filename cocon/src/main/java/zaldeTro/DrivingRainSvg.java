/*
 * A JavaFX StackPane, sized to the given width and height, builds SVG path strings for a rectangle
 * over the top-left quarter and a grid of lines around the centre. The grid node is rotated 45°.
 * The pane's own child is a line path obtained from DrivingRainSvgDoc. The rectangle and grid
 * strings are also written, with fixed colours, into a standalone SVG file. The file holds the
 * unrotated grid, because setRotate changes the node and not its content string.
 */
package zaldeTro;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javafx.scene.Group;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;

public class DrivingRainSvg extends StackPane {

    public DrivingRainSvg(int width, int height) {
        this.setWidth(width);
        this.setHeight(height);

        // Integer division happens before widening to double, so width 501 gives cx 250.
        double cx = width/2;
        double cy = height/2;

        double dx = 200;
        double dy = 150;
        double spacing = 50;
        double angle = 45;

        double strokeBoxWidth = 2;
        double strokeWidth = 1;

        SVGPath svgRectanglePath = new SVGPath();
        svgRectanglePath.setStroke(Color.RED);
        // Closed path through (0,0), (cx,0), (cx,cy) and (0,cy); an 800×600 pane gives a 400×300
        // rectangle.
        svgRectanglePath.setContent( "M 0 0" + " L " + cx + " " + 0 + " L " + cx + " " + cy + " L " + " "+0+" " + cy + " Z");


        String path = "";
        // With dx 200 and spacing 50 this makes 9 vertical lines; the loop below makes 7
        // horizontal ones for dy 150. Each "M x1 y1 x2 y2" segment relies on SVG treating the
        // coordinate pair after a move as a line.
        for (double x = cx-dx  ; x <= cx+dx  ; x+=spacing) {
            path += "M "+ x + " "+ (cy-dy) + " " + x + " " + (cy+dy) + " ";
        }

        for (double y = cy-dy  ; y <= cy+dy  ; y+=spacing) {
            path += "M "+ (cx-dx) + " "+ y + " " + (cx+dx) + " " + y + " ";
        }

        SVGPath svgLinesPath = new SVGPath();
        svgLinesPath.setContent(path);
        svgLinesPath.setStroke(Color.BLUE);
        // setRotate turns the node about the centre of its bounds and leaves the content string
        // unchanged.
        svgLinesPath.setRotate(angle);


        Group group1 = new Group(svgRectanglePath);
        Group group2 = new Group(svgLinesPath);

        DrivingRainSvgDoc drivingRainSvgDoc = new DrivingRainSvgDoc();
        SVGPath svgPath = drivingRainSvgDoc.svgAddLine(50,50,300,300, 5, Color.BROWN);

        Group group3 = new Group(svgPath);

        this.getChildren().add(group3);

        String filePath = "c:/tmp/aaaaaaaa.svg";
        try {
            FileWriter fileWriter = new FileWriter(filePath);
            PrintWriter printWriter = new PrintWriter(fileWriter);

            // JavaFX Color.toString gives "0x" plus eight hex digits (RGBA); dropping the prefix
            // leaves a value that "#" turns into an 8-digit SVG colour.
            String strokeColorString = Color.GREEN.toString().substring(2);
            String fillColorString = Color.VIOLET.toString().substring(2);
            String strokeBoxColorString = Color.ROSYBROWN.toString().substring(2);
            String fillBoxColorString = Color.YELLOW.toString().substring(2);

            // The viewBox matches the pane size, so path coordinates map one-to-one onto the
            // drawing.
            printWriter.print("<svg xmlns='http://www.w3.org/2000/svg' viewBox='0 0 "+width +" " + height + "'>\n");

            printWriter.print("<path d='" + svgRectanglePath.getContent() + "' stroke='#"+ strokeBoxColorString +"' stroke-width= '"+strokeBoxWidth+"' fill='#"+fillBoxColorString+"'/>\n");
            printWriter.print("<path d='" + svgLinesPath.getContent() + "' stroke='#"+ strokeColorString +"' stroke-width= '"+strokeWidth+"' fill='#"+fillColorString+"'/>\n");
            printWriter.print("</svg>");
            printWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
