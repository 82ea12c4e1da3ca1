/*
 * Writes tab-separated batch files that list grid points, with one computation line per point,
 * across a longitude/latitude box. arguments sets the box, step, paths and limits.
 * createBatchFiles first loads a world DTM image through readDtm, which also sets the image size
 * that isOnShore needs and prints an ASCII land map. It then walks the grid and keeps points whose
 * DTM pixel is not black and that have no "_txt-hour.txt" result yet. The kept lines go into
 * numbered "_batch_N.csv" files, each starting with the same three-line header and holding at most
 * nbMaxFiles lines.
 */
package zaldeTro;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class DrivingRainGenerateBatches {

    /**
     * The default box runs from the north-west corner (lon -6, lat 51) to the south-east corner
     * (lon 9, lat 42), in decimal degrees.
     */
    double nwx = -6;
    double nwy = 51;
    double sex = 9;
    double sey = 42;
    double xOffset = 1;
    double yOffset = 1;
    String filekeyName;
    String targetDir;
    /**
     * Maximum number of command lines per batch file, not a limit on how many files are written.
     */
    int nbMaxFiles = 100;
    String woldDtmFileName = "C:/Dropbox/MeteoNorm/DTM/GDEM-10km-colorized.png";
    String maskImageFileName="C:/Dropbox/MeteoNorm/MAPS/carte-de-france-vierge-bleue.jpg";

    BufferedImage dtmBufferedImage;
    MaskImage maskImage;
    /**
     * Image size in pixels, zero until readDtm succeeds, which makes isOnShore return false for
     * every point.
     */
    int dtmDimx =0;
    int dtmDimy=0;

    private void createBatchFiles() {

        if (woldDtmFileName != null) {
            readDtm();
        }

        if (maskImageFileName != null) {
            maskImage = new MaskImage(maskImageFileName);
        }

        // Nothing is written unless both -key and -dir were given.
        if (filekeyName != null && targetDir != null) {

            int numFile =1;
            List<String> commandLineList = new ArrayList();

            String fileName = targetDir + "/" + filekeyName + "_batch_" + numFile + ".csv";

            System.out.println("Target area ===========================================");
            // Each outer step is one longitude column, printed as a trace line running south to
            // north: 'X' means a new command line, 'x' an existing result, and ' ' off shore. The
            // defaults give 16 columns of 10 points.
            for (double x = nwx; x <= sex; x += xOffset) {
                String trace = "";
            for (double y = sey; y <= nwy; y += yOffset) {

                boolean isToCompute = true;
                if (woldDtmFileName != null) {
                    isToCompute = isOnShore(x, y);
                }

                if (isToCompute) {

                    // "%.1f" follows the default locale, so a decimal comma as in "2,5" becomes
                    // "2_5", while a decimal point stays as it is.
                    String xx = String.format("%.1f", x);
                    xx = xx.replace(",", "_");
                    String yy = String.format("%.1f", y);
                    yy = yy.replace(",", "_");
                    String targetFileName = filekeyName + "_x" + xx + "_" + "y" + yy + ".txt";
                    String targetFile = targetDir + "/" + targetFileName;

                    // only nodes without an existing hourly result file get a command line
                    String targetFileToReadName = targetDir + "/" + filekeyName + "_x" + xx + "_" + "y" + yy + "_txt-hour.txt";
                    File targetFile2 = new File(targetFileToReadName);
                    if (! targetFile2.exists() ) {
                        trace = trace + "X";

                        // Fields follow the header columns name, longitude, latitude and
                        // inclination, the last being fixed at 90.
                        String ligneDeCommandeBatch = targetFileName + "\t" + x + "\t" + y + "\t" + " 90\n";
                        commandLineList.add(ligneDeCommandeBatch);

                    } else {

                        trace = trace + "x";
                    }
                } else {
                    trace = trace + " ";
                }

            }
            System.out.println(trace);
            }
            System.out.println("=============================================================");

            //=====================================================================
            //write files
            //=====================================================================
            int nbBatchFiles = 0;

            String header = "Formattyp = 1\n";
            header += "Save = hour\n";
            header += "name\tlongitude\tlatitude\tinclination\n";

            BufferedWriter writer = null;
            try {

                for (String commandLine : commandLineList) {

                    if (commandLine != null) {

                        nbBatchFiles ++;
                        if (nbBatchFiles > nbMaxFiles) {
                            writer.close();
                            numFile ++;
                            fileName = targetDir + "/" + filekeyName + "_batch_" + numFile + ".csv";
                            writer = null;
                            nbBatchFiles = 1;
                        }
                        // A file is opened only when its first line is due, so an empty command
                        // list creates no batch file.
                        if (nbBatchFiles == 1) {
                            File theFile = new File(fileName);
                            writer = new BufferedWriter(new FileWriter(theFile));
                            writer.write(header);
                        }

                        writer.write(commandLine);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // If no line was written, writer is still null here and the resulting
                    // exception is swallowed.
                    writer.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Uses the same name pattern as createBatchFiles but with two decimals, e.g. x 2.5 → "x2.50"
     * (or "x2_50" under a decimal-comma locale).
     */
    public String getTargetFileName(double x, double y) {

        String xx = String.format("%.2f", x);
        xx = xx.replace(",", "_");
        String yy = String.format("%.2f", y);
        yy = yy.replace(",", "_");
        String targetFileName = filekeyName + "_x" + xx + "_" + "y" + yy + ".txt";

        return targetFileName;
    }

    /**
     * Options are matched by position: each flag reads the one or two following tokens, so a
     * missing value throws an index exception and a non-number throws NumberFormatException. help
     * only prints text and does not stop parsing.
     */
    private void arguments(String[] args) {
        if (args == null || args.length == 0) help();

        int argIndex = 0;
        for (String arg : args) {
            if (arg.equals("-h") || arg.equals("-?") || arg.equals("-help")) help();
            if (arg.equals("-nw")) {
                nwx = Double.valueOf(args[argIndex + 1]);
                nwy = Double.valueOf(args[argIndex + 2]);
            }
            if (arg.equals("-se")) {
                sex = Double.valueOf(args[argIndex + 1]);
                sey = Double.valueOf(args[argIndex + 2]);
            }
            if (arg.equals("-offset")) {
                xOffset = Double.valueOf(args[argIndex + 1]);
                yOffset = Double.valueOf(args[argIndex + 2]);
            }
            if (arg.equals("-dir")) {
                targetDir = args[argIndex + 1];
            }
            if (arg.equals("-key")) {
                filekeyName = args[argIndex + 1];
            }
            if (arg.equals("-nbMaxFiles")) {
                nbMaxFiles = Integer.valueOf(args[argIndex + 1]);
            }
            if (arg.equals("-woldDtm")) {
                woldDtmFileName = args[argIndex + 1];
            }
            if (arg.equals("-mask")) {
                maskImageFileName = args[argIndex + 1];
            }

            argIndex++;
        }

    }

    private void readDtm() {

        File imageFile = new File(woldDtmFileName);

        try {
            dtmBufferedImage = ImageIO.read(imageFile);


            dtmDimx = dtmBufferedImage.getWidth();
            dtmDimy = dtmBufferedImage.getHeight();

            // Sampling every whole degree prints 181 rows, from latitude 90 down to -90, of 360
            // columns.
            int xDtmOffset = 1;
            int yDtmOffset = 1;

            System.out.println("World DTM ------------------------------------");
            for (double y = 90; y >= -90; y-= yDtmOffset) {

                String s = "";
                for (double x = -180; x < 180; x+= xDtmOffset) {
                    Boolean b = isOnShore(x, y);
                    if (b) {
                        s = s + "X";;
                    } else{
                        s = s + " ";
                    };
                }
                System.out.println(s);
            }
            System.out.println("-----------------------------------------------");

        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    private int getDtmColor(int imgX, int imgY) {

        // Returns the packed ARGB value of the pixel.
        int rgb =dtmBufferedImage.getRGB(imgX, imgY);

        return rgb;
    }

    private boolean isOnShore(double lon, double lat) {

        // The cast applies to lon+180 alone, and dtmDimx/360 is integer division. With a 3600×1800
        // image, lon 2.5 → 182 × 10 = 1820, and lat 45 → 1800 − 135 × 10 = 450; lat -90 gives
        // 1800, which falls outside.
        int imgX = (int) (lon+180) * (dtmDimx/360);
        int imgY = dtmDimy - (int) (lat+90) * (dtmDimy/180);

        if (imgX >=0 && imgX < dtmDimx && imgY >=0 && imgY < dtmDimy) {

            Color color = new Color(dtmBufferedImage.getRGB(imgX, imgY));

            int r = color.getRed();
            int g = color.getGreen();
            int b = color.getBlue();

            // Any non-black pixel counts as land; black pixels and points outside the image count
            // as sea.
            if (r != 0 || g !=0 || b != 0 ) {
                return true;
            }
        }
        return false;
    }

    private void help() {

        System.out.println("Generate batch files for Meteonorm computation");
        System.out.println("(use WGS4 decimal degrees coordinates)");

        System.out.println("A Meteonorm batch file can contains up to 100 files computation command lines.");
        System.out.println("a computation command line is created per each node between box corners in respect with offset interval.");
        System.out.format("-nw %f %f : nw corner lon, lat", nwx, nwy);
        System.out.format("-se %f %f : sw corner lon, lat", sex, sey);
        System.out.format("-offset %f %f : x, y offset )", xOffset, yOffset);
        System.out.format("-dir %s : target directory path",targetDir);
        System.out.format("-key %s : key file name to write (e.g. France)", filekeyName);
        System.out.format("-nbMaxFiles %s : nb max of files per batch", nbMaxFiles);
        System.out.format("-woldDtm %s : world dtm image file name (use for on shore check)", woldDtmFileName);
        System.out.format("-mask %s : georeferenced image file mask", maskImageFileName);
        System.out.println("-h help");
    }

    public static void main(String[] args) {
        // arguments must run before createBatchFiles so the box, key and directory are set when
        // the grid is walked.
        DrivingRainGenerateBatches drivingRainGenerateBatches  = new DrivingRainGenerateBatches ();
        drivingRainGenerateBatches.arguments(args);
        drivingRainGenerateBatches.createBatchFiles();
    }
}
