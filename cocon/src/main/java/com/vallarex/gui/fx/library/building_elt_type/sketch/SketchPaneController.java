/*
 * Draws a cross-section sketch of a building element type's components on a JavaFX canvas and lets
 * the user reorder or add components by dragging onto it. The controller is wired from FXML:
 * initialize adds a right-click menu that copies the drawing to the clipboard, and
 * setEditingBuildingEltType must supply the edited element before any redraw. Each drawCanvas call
 * schedules, on the FX thread, a rebuild of a fresh canvas: layers are stacked downward at 1000
 * pixels per metre, spaced pieces are laid along dimension rows below the stack, and labels and
 * thicknesses go to the right and left. The vertical extents of the layer bands are kept in a map
 * that the drag handlers of that same canvas use to turn a mouse y into an insertion position.
 * Drops become add or move changes applied to the edited element, which is expected to trigger the
 * next redraw through the synchronize methods.
 */
package com.vallarex.gui.fx.library.building_elt_type.sketch;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.gui.fx.utils.sketchMaker.CoSketch;
import com.vallarex.gui.model.edition.EditingBuildingEltType;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.model.core.CoAddNewComponentEditionChange;
import com.vallarex.model.core.CoMoveComponentEditionChange;
import com.vallarex.model.library.ELiComponentOrdering;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiComponentParent;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMatEqtSrv;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.LiComponent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;
import javafx.scene.text.TextAlignment;
import javafx.util.Pair;

/**
 * Holds the fixed drawing geometry, the edited element and the FXML nodes; every per-drawing value
 * (band positions, label baseline, dimension row) lives inside the Runnable that drawCanvas
 * schedules, so redraws do not share state except through editingBuildingEltType.
 */
public class SketchPaneController {

    /**
     * Formats millimetre values as whole numbers; US symbols keep the output independent of the
     * default locale. Example: 0.05 m × 1000 = 50 gives "50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("##", new DecimalFormatSymbols(Locale.US));
    // remark: "##" means no decimals

    float X_MARGIN = 100f;
    /**
     * The drawing spans x = X_MARGIN to X_MARGIN + M_TO_PIX (100 to 1100 px), and the left margin
     * holds, at its half, third and two-thirds, the total dimension line, the rotated total and
     * each layer's thickness. Y_MARGIN is the top of the first band (25 px); the top side label
     * sits at half of it, and the first dimension row starts three margins below the stack's
     * nominal height.
     */
    float Y_MARGIN = 25f;
    /**
     * Gap between the right edge of the drawing and the component labels, which start at 1100 + 50
     * = 1150 px.
     */
    float T_MARGIN = 50f;
    /**
     * Pixels per metre and also the fixed width of the drawn section: every band is exactly 1 m
     * wide, so spaced pieces are laid out over a 1 m sample. A 0.2 m layer becomes a 200 px tall
     * band.
     */
    float M_TO_PIX = 1000f;
    /**
     * Half-length of each dimension tick (ticks run 5 px each side of their line); dimension rows
     * for spaced pieces are 5 × GRAD_SIZE = 25 px apart.
     */
    float GRAD_SIZE = 5f;
    float TEXT_SIZE = 15f;
    /**
     * Minimum vertical distance between consecutive labels in the right-hand column, and the
     * padding added before the first label.
     */
    float TEXT_SIZE_AND_SEP = TEXT_SIZE+5f;
    /**
     * Fixed canvas size in pixels; anything drawn beyond 2000 × 1000 is not visible, for example
     * dimension rows pushed below y = 1000 by a thick stack or many spaced components.
     */
    float CANVAS_DIM_X = 2000f;
    float CANVAS_DIM_Y = 1000f;

    final double SYMBOL_COL_SIZE = 40.0;
    final double SYMBOL_HEIGHT_SIZE = 16.0;

    /**
     * Edited element read by every redraw and every drop; it must be set through
     * setEditingBuildingEltType before the Runnable scheduled by drawCanvas runs, because that
     * Runnable dereferences it without a null check.
     */
    private EditingBuildingEltType editingBuildingEltType;
    /**
     * Set back to false once a redraw has finished drawing, before the canvas handlers are
     * attached.
     */
    Boolean refreshDisplayInProgress = false;

    /**
     * Root pane injected from FXML; it carries the right-click handler, which survives redraws
     * because only the children of vbox are replaced.
     */
    @FXML
    BorderPane sketchPane;

    /**
     * Container whose only child is the current canvas; drawCanvas clears and refills it, and the
     * clipboard copy takes its image from it.
     */
    @FXML
    VBox vbox;

    /**
     * Written only by setSelectedComponent.
     */
    ILiComponent selectedComponent = null;

    public SketchPaneController() {
    }

    /**
     * Initializes the controller class.
     */
    @FXML
    private void initialize() {
        // Context menu

        final ContextMenu contextMenu = new ContextMenu();
        // The menu is built once per controller, with a single item whose text comes from the
        // resource bundle.
        MenuItem snapMenuItem =
                new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));
        // Copies vbox rather than a specific canvas, so the image follows whatever canvas the last
        // redraw placed there; nothing is copied when CoconBimMainController.isAvailable(true)
        // returns false. The value 3 is passed to RegionImage as it stands.
        snapMenuItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if (CoconBimMainController.isAvailable(true)) {
                    RegionImage.copyToClipBoard(vbox, 3);
                }
            }
        });
        contextMenu.getItems().addAll(snapMenuItem);

        // Only the secondary button opens the menu, at the click's screen coordinates; other
        // clicks pass through without being consumed.
        sketchPane.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if (MouseButton.SECONDARY.equals(event.getButton())) {
                    contextMenu.show(sketchPane, event.getScreenX(), event.getScreenY());
                }
            }
        });
    }

    /**
     * Stores the element without drawing; a synchronize call or drawCanvas must follow for it to
     * appear.
     */
    public void setEditingBuildingEltType(EditingBuildingEltType editingBuildingEltType){
        this.editingBuildingEltType = editingBuildingEltType;
    }
    /**
     * Redraws only once an element has been set, so calling it before setEditingBuildingEltType
     * does nothing.
     */
    public void synchronizeGuiWithCurrentEditingBuildingEltType(){
        if (editingBuildingEltType != null) {
            drawCanvas();
        }
    }
    /**
     * Tests only its argument for null and does not store it; the drawing still comes from the
     * element given to setEditingBuildingEltType, so that setter must have been called first or
     * the scheduled redraw fails on the null field.
     */
    public void synchronizeGuiWithCurrentEditingBuildingEltType(EditingBuildingEltType editingBuildingEltType){
        if (editingBuildingEltType != null) {
            drawCanvas();
        }
    }

    /**
     * Creates a new SVGPath node with a fixed path on every call, so each caller gets a node of
     * its own to place in a scene graph.
     */
    public SVGPath svgPathInsulation(){
        SVGPath svg = new SVGPath();
        svg.setContent("M-1.20453 70.1005L-14.5 14.8995C-14.5 7.22303 -8.18665 1 -0.398741 1C7.38917 1 13.7025 7.22303 13.7025 14.8995L0.407046 70.1005C0.407046 76.8517 6.04755 84 14.1054 84C21.7604 84 28.6096 78.4402 28.6096 70.1005L15.3141 14.8995C15.3141 7.22303 21.6274 1 29.4154 1C37.2033 1 43.5166 7.22303 43.5166 14.8995L30.2211 70.1005C30.2211 76.8517 35.8616 84 43.9195 84C51.5745 84 58.4237 78.4402 58.4237 70.1005L45.1282 14.8995C45.1282 7.22303 51.4415 1 59.2294 1C67.0174 1 73.3307 7.22303 73.3307 14.8995L60.0352 70.1005C60.0352 76.8517 65.6757 84 73.7336 84C81.3886 84 88.2377 78.4402 88.2377 70.1005L74.9423 14.8995C74.9423 7.22303 81.2556 1 89.0435 1C96.8314 1 103.145 7.22303 103.145 14.8995L89.8493 70.1005C89.8493 76.8517 95.4898 84 103.548 84C111.203 84 118.052 78.4402 118.052 70.1005L104.756 14.8995C104.756 7.22303 111.07 1 118.858 1C126.646 1 132.959 7.22303 132.959 14.8995L119.663 70.1005C119.663 76.8517 125.304 84 133.362 84C141.017 84 147.866 78.4402 147.866 70.1005L134.57 14.8995C134.57 7.22303 140.884 1 148.672 1C156.46 1 162.773 7.22303 162.773 14.8995L149.478 70.1005C149.478 76.8517 155.118 84 163.176 84C170.831 84 177.68 78.4402 177.68 70.1005L164.385 14.8995C164.385 7.22303 170.698 1 178.486 1C186.274 1 192.587 7.22303 192.587 14.8995L179.292 70.1005C179.292 76.8517 184.932 84 192.99 84C200.645 84 207.494 78.4402 207.494 70.1005L194.199 14.8995C194.199 7.22303 200.512 1 208.3 1C216.088 1 222.401 7.22303 222.401 14.8995L209.106 70.1005C209.106 76.8517 214.746 84 222.804 84C230.459 84 237.308 78.4402 237.308 70.1005L224.013 14.8995C224.013 7.22303 230.326 1 238.114 1C245.902 1 252.215 7.22303 252.215 14.8995L238.92 70.1005C238.92 76.8517 244.56 84 252.618 84C260.273 84 267.122 78.4402 267.122 70.1005L253.827 14.8995C253.827 7.22303 260.14 1 267.928 1C275.716 1 282.029 7.22303 282.029 14.8995L268.734 70.1005C268.734 76.8517 274.374 84 282.432 84C290.087 84 296.936 78.4402 296.936 70.1005L283.641 14.8995C283.641 7.22303 289.954 1 297.742 1C305.53 1 311.843 7.22303 311.843 14.8995L298.548 70.1005C298.548 76.8517 304.188 84 312.246 84C319.901 84 326.75 78.4402 326.75 70.1005L313.455 14.8995C313.455 7.22303 319.768 1 327.556 1C335.344 1 341.658 7.22303 341.658 14.8995L328.362 70.1005C328.362 76.8517 334.003 84 342.06 84C349.715 84 356.565 78.4402 356.565 70.1005L343.269 14.8995C343.269 7.22303 349.582 1 357.37 1C365.158 1 371.472 7.22303 371.472 14.8995L358.176 70.1005C358.176 76.8517 363.817 84 371.875 84C379.529 84 386.379 78.4402 386.379 70.1005L373.083 14.8995C373.083 7.22303 379.397 1 387.184 1C394.972 1 401.286 7.22303 401.286 14.8995L387.99 70.1005C387.99 76.8517 393.631 84 401.689 84C409.344 84 416.193 78.4402 416.193 70.1005L402.897 14.8995C402.897 7.22303 409.211 1 416.999 1C424.786 1 431.1 7.22303 431.1 14.8995L417.804 70.1005C417.804 76.8517 423.445 84 431.503 84C439.158 84 446.007 78.4402 446.007 70.1005L432.711 14.8995C432.711 7.22303 439.025 1 446.813 1C454.601 1 460.914 7.22303 460.914 14.8995L447.618 70.1005C447.618 76.8517 453.259 84 461.317 84C468.972 84 475.821 78.4402 475.821 70.1005L462.525 14.8995C462.525 7.22303 468.839 1 476.627 1C484.415 1 490.728 7.22303 490.728 14.8995L477.433 70.1005C477.433 76.8517 483.073 84 491.131 84C498.786 84 505.635 78.4402 505.635 70.1005L492.34 14.8995C492.34 7.22303 498.653 1 506.441 1C514.229 1 520.542 7.22303 520.542 14.8995L507.247 70.1005C507.247 76.8517 512.887 84 520.945 84C528.6 84 535.449 78.4402 535.449 70.1005L522.154 14.8995C522.154 7.22303 528.467 1 536.255 1C544.043 1 550.356 7.22303 550.356 14.8995L537.061 70.1005C537.061 76.8517 542.701 84 550.759 84C558.414 84 565.263 78.4402 565.263 70.1005L551.968 14.8995C551.968 7.22303 558.281 1 566.069 1C573.857 1 580.17 7.22303 580.17 14.8995L566.875 70.1005C566.875 76.8517 572.515 84 580.573 84C588.228 84 595.077 78.4402 595.077 70.1005L581.782 14.8995C581.782 7.22303 588.095 1 595.883 1C603.671 1 609.984 7.22303 609.984 14.8995L596.689 70.1005C596.689 76.8517 602.329 84 610.387 84C618.042 84 624.891 78.4402 624.891 70.1005L611.596 14.8995C611.596 7.22303 617.909 1 625.697 1C633.485 1 639.798 7.22303 639.798 14.8995L626.503 70.1005C626.503 76.8517 632.143 84 640.201 84C647.856 84 654.705 78.4402 654.705 70.1005L641.41 14.8995C641.41 7.22303 647.723 1 655.511 1C663.299 1 669.613 7.22303 669.613 14.8995L656.317 70.1005C656.317 76.8517 661.958 84 670.015 84C677.67 84 684.52 78.4402 684.52 70.1005L671.224 14.8995C671.224 7.22303 677.537 1 685.325 1C693.113 1 699.427 7.22303 699.427 14.8995L686.131 70.1005C686.131 76.8517 691.772 84 699.83 84C707.484 84 714.334 78.4402 714.334 70.1005L701.038 14.8995C701.038 7.22303 707.352 1 715.139 1C722.927 1 729.241 7.22303 729.241 14.8995L715.945 70.1005C715.945 76.8517 721.586 84 729.644 84C737.299 84 744.148 78.4402 744.148 70.1005L730.852 14.8995C730.852 7.22303 737.166 1 744.954 1C752.741 1 759.055 7.22303 759.055 14.8995L745.759 70.1005C745.759 76.8517 751.4 84 759.458 84C767.113 84 773.962 78.4402 773.962 70.1005L760.666 14.8995C760.666 7.22303 766.98 1 774.768 1C782.556 1 788.869 7.22303 788.869 14.8995L775.573 70.1005C775.573 76.8517 781.214 84 789.272 84C796.927 84 803.776 78.4402 803.776 70.1005L790.48 14.8995C790.48 7.22303 796.794 1 804.582 1C812.37 1 818.683 7.22303 818.683 14.8995L805.388 70.1005C805.388 76.8517 811.028 84 819.086 84C826.741 84 833.59 78.4402 833.59 70.1005L820.295 14.8995C820.295 7.22303 826.608 1 834.396 1C842.184 1 848.497 7.22303 848.497 14.8995L835.202 70.1005C835.202 76.8517 840.842 84 848.9 84C856.555 84 863.404 78.4402 863.404 70.1005L850.109 14.8995C850.109 7.22303 856.422 1 864.21 1C871.998 1 878.311 7.22303 878.311 14.8995L865.016 70.1005C865.016 76.8517 870.656 84 878.714 84C886.369 84 893.218 78.4402 893.218 70.1005L879.923 14.8995C879.923 7.22303 886.236 1 894.024 1C901.812 1 908.125 7.22303 908.125 14.8995L894.83 70.1005C894.83 76.8517 900.47 84 908.528 84C916.183 84 923.032 78.4402 923.032 70.1005L909.737 14.8995C909.737 7.22303 916.05 1 923.838 1C931.626 1 937.939 7.22303 937.939 14.8995L924.644 70.1005C924.644 76.8517 930.284 84 938.342 84C945.997 84 952.846 78.4402 952.846 70.1005L939.551 14.8995C939.551 7.22303 945.864 1 953.652 1C961.44 1 967.753 7.22303 967.753 14.8995L954.458 70.1005C954.458 76.8517 960.098 84 968.156 84C975.811 84 982.66 78.4402 982.66 70.1005L969.365 14.8995C969.365 7.22303 975.678 1 983.466 1C991.254 1 997.568 7.22303 997.568 14.8995L984.272 70.1005C984.272 76.8517 989.913 84 997.97 84C1005.63 84 1012.47 78.4402 1012.47 70.1005L999.179 14.8995C999.179 7.22303 1005.49 1 1013.28 1C1021.07 1 1027.38 7.22303 1027.38 14.8995L1014.09 70.1005C1014.09 76.8517 1019.73 84 1027.78 84C1035.44 84 1042.29 78.4402 1042.29 70.1005L1028.99 14.8995C1028.99 7.22303 1035.31 1 1043.09 1C1050.88 1 1057.2 7.22303 1057.2 14.8995L1043.9 70.1005C1043.9 76.8517 1049.54 84 1057.6 84C1065.25 84 1072.1 78.4402 1072.1 70.1005L1058.81 14.8995C1058.81 7.22303 1065.12 1 1072.91 1C1080.7 1 1087.01 7.22303 1087.01 14.8995L1073.71 70.1005C1073.71 76.8517 1079.35 84 1087.41 84C1095.07 84 1101.92 78.4402 1101.92 70.1005L1088.62 14.8995C1088.62 7.22303 1094.93 1 1102.72 1C1110.51 1 1116.82 7.22303 1116.82 14.8995L1103.53 70.1005C1103.53 76.8517 1109.17 84 1117.23 84C1124.88 84 1131.73 78.4402 1131.73 70.1005L1118.44 14.8995C1118.44 7.22303 1124.75 1 1132.54 1C1140.32 1 1146.64 7.22303 1146.64 14.8995L1133.34 70.1005C1133.34 76.8517 1138.98 84 1147.04 84C1154.7 84 1161.55 78.4402 1161.55 70.1005L1148.25 14.8995C1148.25 7.22303 1154.56 1 1162.35 1C1170.14 1 1176.45 7.22303 1176.45 14.8995L1163.16 70.1005C1163.16 76.8517 1168.8 84 1176.85 84C1184.51 84 1191.36 78.4402 1191.36 70.1005L1178.06 14.8995C1178.06 7.22303 1184.38 1 1192.16 1C1199.95 1 1206.27 7.22303 1206.27 14.8995L1192.97 70.1005C1192.97 76.8517 1198.61 84 1206.67 84C1214.32 84 1221.17 78.4402 1221.17 70.1005L1207.88 14.8995C1207.88 7.22303 1214.19 1 1221.98 1C1229.77 1 1236.08 7.22303 1236.08 14.8995L1222.78 70.1005C1222.78 76.8517 1228.43 84 1236.48 84C1244.14 84 1250.99 78.4402 1250.99 70.1005L1237.69 14.8995C1237.69 7.22303 1244.01 1 1251.79 1C1259.58 1 1265.89 7.22303 1265.89 14.8995L1252.6 70.1005C1252.6 76.8517 1258.24 84 1266.3 84C1273.95 84 1280.8 78.4402 1280.8 70.1005L1267.51 14.8995C1267.51 7.22303 1273.82 1 1281.61 1C1289.4 1 1295.71 7.22303 1295.71 14.8995L1282.41 70.1005C1282.41 76.8517 1288.05 84 1296.11 84C1303.77 84 1310.62 78.4402 1310.62 70.1005L1297.32 14.8995C1297.32 7.22303 1303.63 1 1311.42 1C1319.21 1 1325.52 7.22303 1325.52 14.8995L1312.23 70.1005C1312.23 76.8517 1317.87 84 1325.93 84C1333.58 84 1340.43 78.4402 1340.43 70.1005L1327.13 14.8995C1327.13 7.22303 1333.45 1 1341.24 1C1349.02 1 1355.34 7.22303 1355.34 14.8995L1342.04 70.1005C1342.04 76.8517 1347.68 84 1355.74 84C1363.39 84 1370.24 78.4402 1370.24 70.1005L1356.95 14.8995C1356.95 7.22303 1363.26 1 1371.05 1C1378.84 1 1385.15 7.22303 1385.15 14.8995L1371.86 70.1005C1371.86 76.8517 1377.5 84 1385.55 84C1393.21 84 1400.06 78.4402 1400.06 70.1005L1386.76 14.8995C1386.76 7.22303 1393.08 1 1400.86 1C1408.65 1 1414.96 7.22303 1414.96 14.8995L1401.67 70.1005C1401.67 76.8517 1407.31 84 1415.37 84C1423.02 84 1429.87 78.4402 1429.87 70.1005L1416.58 14.8995C1416.58 7.22303 1422.89 1 1430.68 1C1438.47 1 1444.78 7.22303 1444.78 14.8995L1431.48 70.1005C1431.48 76.8517 1437.12 84 1445.18 84C1452.84 84 1459.69 78.4402 1459.69 70.1005L1446.39 14.8995C1446.39 7.22303 1452.7 1 1460.49 1C1468.28 1 1474.59 7.22303 1474.59 14.8995L1461.3 70.1005C1461.3 76.8517 1466.94 84 1475 84C1482.65 84 1489.5 78.4402 1489.5 70.1005");
        return svg;
    }

    /**
     * The work runs later on the JavaFX application thread, so the method may be called from any
     * thread and returns before anything is drawn. Exceptions thrown while drawing occur on that
     * thread and do not reach the catch below, which only covers the scheduling call.
     */
    public void drawCanvas() {
        try {
            Platform.runLater(new Runnable() {
                @Override
                public void run() {

                    // Top and bottom pixel y of each layer band in drawing order; only layers with
                    // a thickness are added, and the drag handlers of this canvas search it to
                    // turn a mouse y into a position.
                    Map<ILiComponent, Pair<Float, Float>> componentsYYMap = new LinkedHashMap<>();
                    // A new canvas per redraw replaces the previous one, so the handlers attached
                    // below and the map they capture always match what is on screen.
                    Canvas canvas = new Canvas(CANVAS_DIM_X, CANVAS_DIM_Y);

                    vbox.getChildren().clear();
                    vbox.getChildren().add(canvas);

                    GraphicsContext gc = canvas.getGraphicsContext2D();

                    // Baseline of the last label written in the right-hand column; it starts at 0
                    // and is bumped by one label step, so the first label cannot sit above y = 20.
                    double previousTextY = 0.0;

                    ILiBuildingEltType buildingElt = editingBuildingEltType.getModelObject();
                    // Drawing order follows this flat list: layers stack downward from Y_MARGIN in
                    // the order they appear, and nested pieces are drawn relative to wherever y
                    // stands when they are reached.
                    List<ILiComponent> components = buildingElt.getAllComponentsFlatList();
                    // Model total thickness in metres; it sets the length of the left dimension
                    // line and, through yyy, where the dimension rows start, while the printed
                    // total comes from cumulatedThickness.
                    float totalThickness = buildingElt.getMetricThickness();

                    previousTextY += TEXT_SIZE_AND_SEP;

                    // The first half of the ordering name picks the label above the stack and the
                    // second half the label below it (see the matching test after the loop); any
                    // other ordering gets no label, and a null ordering throws inside the
                    // Runnable.
                    ELiComponentOrdering componentOrdering = buildingElt.getComponentOrdering();
                    if(componentOrdering.equals(ELiComponentOrdering.ExtExt) || componentOrdering.equals(ELiComponentOrdering.ExtInt)) {
                        gc.setTextAlign(TextAlignment.CENTER);
                        // Centred over the 1 m drawing at x = 100 + 500 = 600 and y = 12.5, inside
                        // the top margin.
                        gc.fillText("Extérieur",X_MARGIN + M_TO_PIX/2,Y_MARGIN/2);
                    } else if(componentOrdering.equals(ELiComponentOrdering.IntExt) || componentOrdering.equals(ELiComponentOrdering.IntInt)) {
                        gc.setTextAlign(TextAlignment.CENTER);
                        gc.fillText("Intérieur",X_MARGIN + M_TO_PIX/2,Y_MARGIN/2);
                    }

                    // Top of the next band to draw; starts at Y_MARGIN and grows by the height of
                    // each band placed directly in the element.
                    float y = Y_MARGIN;
                    // For a 0.3 m stack the first dimension row sits at 300 + 75 = 375 px, below
                    // the last band, and each non-layer component moves it 25 px further down.
                    float yyy = totalThickness*M_TO_PIX + 3f * Y_MARGIN; //texte (Dimension en mètres)...
                    // Sum of the thicknesses of the bands that advanced y, which is the value
                    // shown by the rotated total.
                    float cumulatedThickness = 0f;

                    int pos = 0;
                    for(ILiComponent component : components) {
                        String compUnit = component.getUnit();
                        if(compUnit==null){compUnit="";}
                        // Components with no material, or whose material has no CoSymbol, are
                        // skipped entirely: nothing is drawn and neither y nor yyy moves.
                        if(component.getMaterial() !=null && component.getMaterial().getCoSymbol() != null) {
                            ILiMaterial material = component.getMaterial();

                            Color strokeColor = material.getCoSymbol().getStrokeColor();
                            Color fillColor = material.getCoSymbol().getFillColor();

                            // The parent decides where non-layer pieces go: a building element
                            // type parent places them as their own band starting at y, while a
                            // component parent draws them in the band just above y, over the last
                            // band drawn.
                            ILiComponentParent parent = component.getParent();

                            if(component.isLayer()) {
                                // LAYER
                                Float thickness = component.getMetricThickness();
                                float h = 0f;
                                // A layer without a thickness draws nothing, is left out of the
                                // position map and does not move y, so it cannot be picked by
                                // dragging.
                                if(thickness != null) {
                                    h = thickness*M_TO_PIX;
                                    double strokeWidth = 1.0d;
                                    // Layers of 5 mm or less (5 px or less) are drawn as a plain
                                    // filled rectangle; thicker ones get the material's pattern
                                    // from CoSketch.sketchMaterial.
                                    if (thickness.floatValue() <= 0.005) {
                                        CoSketch.sketchRectangle(gc, X_MARGIN, y, M_TO_PIX, h, strokeColor, strokeWidth,fillColor);
                                    } else {
                                        CoSketch.sketchMaterial(material,gc, X_MARGIN, y, M_TO_PIX, h, strokeColor,strokeWidth, fillColor);
                                    }
                                    // The Pair holds the float band edges; for example a 0.1 m
                                    // layer drawn at y = 25 is stored as (25, 125).
                                    componentsYYMap.put(component, new Pair(y, y + h));
                                    // The outline is stroked inside save/restore so the width and
                                    // colour set here do not carry over to later drawing.
                                    gc.save();
                                    gc.setLineWidth(1.0d);
                                    gc.setStroke(strokeColor);
                                    gc.strokeRect(X_MARGIN, y, M_TO_PIX, h);
                                    gc.restore();
                                    // FLECHES
                                    double newTextY = drawVerticalGraduation(gc, h, y, thickness, previousTextY, component);
                                    // Forces the next label to sit at least one label step below
                                    // this one, even if its band is higher.
                                    previousTextY = newTextY + TEXT_SIZE_AND_SEP;
                                    y += h;
                                    cumulatedThickness += thickness;
                                }
                            } else {
                                // COMPONENT
                                if("__x__x__".equals(component.getUnit())) {

                                    // Bois EN LATTES ou latte (largeur, épais)
                                    Float lenght = component.getMetricLength();
                                    Float width = component.getMetricWidth();
                                    Float thickness = component.getMetricThickness();  // perspective
                                    // At 0.95 or more each piece is drawn outlined with a single
                                    // black cross; below that it is a filled rectangle in the
                                    // symbol's fill colour.
                                    float woodRatio = component.getWoodRatio();

                                    if (thickness != null && width != null && lenght != null) {
                                        // The band height comes from the component's width, while
                                        // its thickness becomes the horizontal size of each piece.
                                        float h = width * M_TO_PIX;
                                        float nb = lenght / 1f; // 1m
                                        // Gap per piece, in metres. Example: length 4 and
                                        // thickness 0.05 give nb = 4, toFillLength = 1 − 0.2 = 0.8
                                        // and distance = 0.2, labelled "200". The loop below only
                                        // runs while distance is positive, so when nb × thickness
                                        // is 1 or more no piece is drawn; a length of 0 makes
                                        // distance infinite and nothing is drawn either.
                                        float toFillLength = 1f - nb * thickness;      // 1 mètre moins 1 faces de thickness
                                        float distance = toFillLength / nb;
                                        gc.setStroke(strokeColor);
                                        gc.setFill(fillColor);
                                        // Pieces start a third of a gap in from the left edge and
                                        // repeat every gap converted to pixels. With distance 0.2
                                        // they fall at 166.7, 366.7, 566.7, 766.7 and 966.7; the
                                        // next, 1166.7, passes the bound of about 1100.07, so five
                                        // pieces are drawn.
                                        for (float xx = X_MARGIN + (distance / 3f) * M_TO_PIX; distance > 0f && xx < X_MARGIN + M_TO_PIX + (distance / 3f); xx = xx + (distance) * M_TO_PIX) {
                                            // Same-level pieces occupy the band from y downward;
                                            // pieces of a nested component are drawn h pixels
                                            // above y.
                                            if (parent instanceof ILiBuildingEltType) {
                                                if(woodRatio >= .95){
                                                    CoSketch.sketchRectangle(gc, xx, y, thickness * M_TO_PIX, width * M_TO_PIX, strokeColor,1d,null);
                                                    CoSketch.sketchSingleCross(gc, xx, y, thickness * M_TO_PIX, width * M_TO_PIX,Color.BLACK,1d);
                                                } else {
                                                    gc.fillRect(xx, y, thickness * M_TO_PIX, width * M_TO_PIX);
                                                }
                                            } else {
                                                if(woodRatio >= .95){
                                                    CoSketch.sketchRectangle(gc, xx, y - h, thickness * M_TO_PIX, width * M_TO_PIX, strokeColor,1d,null);
                                                    CoSketch.sketchSingleCross(gc, xx, y - h, thickness * M_TO_PIX, width * M_TO_PIX,Color.BLACK,1d);
                                                } else {
                                                    gc.fillRect(xx, y - h, thickness * M_TO_PIX, width * M_TO_PIX);
                                                }
                                            }
                                            // FLECHES
                                            gc.save();
                                            // xxx is the piece's right edge; ticks at both edges
                                            // bracket its thickness on the current dimension row.
                                            float xxx = xx + (thickness * M_TO_PIX);
                                            gc.setStroke(Color.BLACK);
                                            gc.strokeLine(xx, (yyy - GRAD_SIZE), xx, (yyy + GRAD_SIZE));
                                            gc.strokeLine(xxx, (yyy - GRAD_SIZE), xxx, (yyy + GRAD_SIZE));
                                            gc.setFill(Color.BLACK);
                                            gc.setTextAlign(TextAlignment.CENTER);
                                            // Thickness label in millimetres, centred over the
                                            // piece just above the dimension row.
                                            String eps = decimalFormat.format(thickness * 1000f);
                                            gc.fillText(eps, xx + ((thickness * M_TO_PIX) / 2f), (yyy - GRAD_SIZE));
                                            eps = decimalFormat.format((distance) * 1000f);
                                            // The gap label is written only while its computed x
                                            // stays left of the drawing's right edge at 1100, so
                                            // the gap after the last piece is normally left
                                            // unlabelled.
                                            float x = xx + (thickness) + ((distance * M_TO_PIX) / 2f);
                                            if (x < X_MARGIN + M_TO_PIX) {
                                                gc.fillText(eps, x, (yyy - GRAD_SIZE));
                                            }
                                            // Restoring brings back the symbol stroke and fill set
                                            // before the loop, so the next piece is drawn in the
                                            // component's colours again.
                                            gc.restore();
                                        }
                                        gc.setStroke(Color.BLACK);
                                        // Baseline of this component's dimension row across the
                                        // full 1 m width, drawn even when no piece fitted.
                                        gc.strokeLine(X_MARGIN, yyy, X_MARGIN + M_TO_PIX, yyy);

                                        // Only a same-level component gets a left-hand thickness
                                        // and right-hand label and pushes y and the total down;
                                        // nested ones share the band above.
                                        if (parent instanceof ILiBuildingEltType) {
                                            // FLECHES
                                            double newTextY = drawVerticalGraduation(gc, h, y, thickness, previousTextY, component);
                                            previousTextY = newTextY + TEXT_SIZE_AND_SEP;
                                            y += h;
                                            cumulatedThickness += thickness;
                                        }
                                    }
                                } else if("__D__x__".equals(component.getUnit())) {

                                    // Bois cale de tasseaux ou latte (largeur, épais)
                                    Float width = component.getMetricHeight();
                                    Float thickness = component.getMetricThickness();
                                    Float distance = component.getMetricDistance();
                                    // Here the gap comes directly from the component and the band
                                    // height from getMetricHeight; a missing value or a gap of
                                    // zero or less draws nothing, which also keeps the loop below
                                    // from stepping by zero or backwards.
                                    if (width != null && thickness != null && distance != null && distance > 0f) {
                                        float h = width * M_TO_PIX;
                                        gc.setStroke(strokeColor);
                                        gc.setFill(fillColor);
                                        // With distance 0.3 and thickness 0.04 pieces fall at 200,
                                        // 500, 800 and 1100 (1100 is still below the bound of
                                        // 1100.1), each labelled "40"; the gaps after the first
                                        // three are labelled "300", the last one is not because
                                        // its label x is past 1100.
                                        for (float xx = X_MARGIN + (distance / 3f) * M_TO_PIX; xx < X_MARGIN + M_TO_PIX + (distance / 3f); xx = xx + (distance) * M_TO_PIX) {
                                            if (parent instanceof ILiBuildingEltType) {
                                                gc.fillRect(xx, y, thickness * M_TO_PIX, width * M_TO_PIX);
                                            } else {
                                                // A nested component's pieces sit in the band of
                                                // height h just above the current y.
                                                gc.fillRect(xx, y - h, thickness * M_TO_PIX, width * M_TO_PIX);
                                            }
                                            // FLECHES
                                            gc.save();
                                            float xxx = xx + (thickness * M_TO_PIX);
                                            gc.setStroke(Color.BLACK);
                                            gc.strokeLine(xx, (yyy - GRAD_SIZE), xx, (yyy + GRAD_SIZE));
                                            gc.strokeLine(xxx, (yyy - GRAD_SIZE), xxx, (yyy + GRAD_SIZE));
                                            gc.setFill(Color.BLACK);
                                            gc.setTextAlign(TextAlignment.CENTER);
                                            String eps = decimalFormat.format(thickness.floatValue() * 1000f);
                                            gc.fillText(eps, xx + ((thickness * M_TO_PIX) / 2f), (yyy - GRAD_SIZE));
                                            eps = decimalFormat.format((distance * 1000f));
                                            float x = xx + (thickness) + ((distance * M_TO_PIX) / 2f);
                                            if (x < X_MARGIN + M_TO_PIX) {
                                                gc.fillText(eps, x, (yyy - GRAD_SIZE));
                                            }
                                            gc.restore();
                                        }
                                        gc.setStroke(Color.BLACK);
                                        gc.strokeLine(X_MARGIN, yyy, X_MARGIN + M_TO_PIX, yyy);

                                        // As in the other branches, only a same-level component
                                        // advances y and adds to the printed total.
                                        if (parent instanceof ILiBuildingEltType) {
                                            // FLECHES
                                            double newTextY = drawVerticalGraduation(gc, h, y, thickness, previousTextY, component);
                                            previousTextY = newTextY + TEXT_SIZE_AND_SEP;
                                            y += h;
                                            cumulatedThickness += thickness;
                                        }
                                    }
                                } else if("__A__x__".equals(component.getUnit())) {

                                    // LATTES ou latte (largeur, épais)
                                    Float width = component.getMetricHeight();
                                    Float thickness = component.getMetricThickness();
                                    Float entraxe = component.getMetricEntraxe();

                                    if (width != null && thickness != null && entraxe != null) {
                                        // The gap between pieces is the centre spacing minus the
                                        // piece thickness: entraxe 0.6 and thickness 0.04 give
                                        // 0.56, labelled "560"; a spacing no larger than the
                                        // thickness draws nothing.
                                        float distance = entraxe- thickness;
                                        if(distance > 0f) {
                                            float h = width * M_TO_PIX;
                                            gc.setStroke(strokeColor);
                                            gc.setFill(fillColor);
                                            // The bound here is M_TO_PIX + distance + X_MARGIN;
                                            // with distance 0.56 pieces fall at 286.7 and 846.7,
                                            // and 1406.7 passes 1100.56, so two pieces are drawn.
                                            for (float xx = X_MARGIN + (distance * M_TO_PIX) / 3f; xx < M_TO_PIX + distance + X_MARGIN; xx = xx + (distance) * M_TO_PIX) {
                                                if (parent instanceof ILiBuildingEltType) {
                                                    gc.fillRect(xx, y, thickness * M_TO_PIX, width * M_TO_PIX);
                                                } else {
                                                    gc.fillRect(xx, y - h, thickness * M_TO_PIX, width * M_TO_PIX);
                                                }
                                                // FLECHES
                                                gc.save();
                                                float xxx = xx + (thickness * M_TO_PIX);
                                                gc.setStroke(Color.BLACK);
                                                gc.strokeLine(xx, (yyy - GRAD_SIZE), xx, (yyy + GRAD_SIZE));
                                                gc.strokeLine(xxx, (yyy - GRAD_SIZE), xxx, (yyy + GRAD_SIZE));
                                                gc.setFill(Color.BLACK);
                                                gc.setTextAlign(TextAlignment.CENTER);
                                                String eps = decimalFormat.format(thickness.floatValue() * 1000f);
                                                gc.fillText(eps, xx + ((thickness * M_TO_PIX) / 2f), (yyy - GRAD_SIZE));
                                                eps = decimalFormat.format((distance * 1000f));
                                                float x = xx + (thickness) + ((distance * M_TO_PIX) / 2f);
                                                if (x < X_MARGIN + M_TO_PIX) {
                                                    gc.fillText(eps, x, (yyy - GRAD_SIZE));
                                                }
                                                gc.restore();
                                            }
                                            gc.setStroke(Color.BLACK);
                                            gc.strokeLine(X_MARGIN, yyy, X_MARGIN + M_TO_PIX, yyy);

                                            // Same rule as the other branches: nested pieces leave
                                            // y, the labels and the total untouched.
                                            if (parent instanceof ILiBuildingEltType) {
                                                // FLECHES
                                                double newTextY = drawVerticalGraduation(gc, h, y, thickness, previousTextY, component);
                                                previousTextY = newTextY + TEXT_SIZE_AND_SEP;
                                                y += h;
                                                cumulatedThickness += thickness;
                                            }
                                        }
                                    }
                                } else if("m".equals(component.getUnit())) {

                                    // LATTES ou latte (largeur, épais)
                                    Float lenght = component.getMetricLength();
                                    Float width = component.getMetricWidth();
                                    // Piece thickness comes from the component itself for a
                                    // same-level component and from the parent component for a
                                    // nested one; any other parent leaves it null and nothing is
                                    // drawn.
                                    Float thickness = null;  // perspective
                                    if(parent instanceof ILiBuildingEltType){
                                        thickness = component.getMetricThickness();
                                    } else if(parent instanceof ILiComponent){
                                        ILiComponent parentComponent = (ILiComponent) parent;
                                        thickness = parentComponent.getMetricThickness();
                                    }

                                    // Rails are stroked at width 2; the ticks below are reset to
                                    // width 1 inside save/restore.
                                    double strokeWidth = 2.0d;

                                    if (thickness != null && width != null && lenght != null) {
                                        float h = width * M_TO_PIX;
                                        float nb = lenght / 1f; // 1m
                                        // Same spacing rule as the other length-based branch, with
                                        // thickness possibly taken from the parent: when nb × thickness
                                        // is 1 or more no piece is drawn.
                                        float toFillLength = 1f - nb * thickness;      // 1 mètre moins 1 faces de thickness
                                        float distance = toFillLength / nb;
                                        gc.setStroke(strokeColor);
                                        gc.setFill(fillColor);
                                        // Uses the same length-based spacing and start offset as
                                        // the first piece branch, with the thickness chosen above.
                                        for (float xx = X_MARGIN + (distance / 3f) * M_TO_PIX; distance > 0f && xx < X_MARGIN + M_TO_PIX + (distance / 3f); xx = xx + (distance) * M_TO_PIX) {
                                            if (parent instanceof ILiBuildingEltType) {
                                                // Rails take the band from y down for a same-level
                                                // component, or the band of width × 1000 pixels
                                                // above y for a nested one.
                                                CoSketch.sketchRail(gc, xx, y, thickness * M_TO_PIX, (double) width * M_TO_PIX, strokeColor,strokeWidth,null);
                                            } else if (parent instanceof ILiComponent) {
                                                CoSketch.sketchRail(gc, xx, y - (width * M_TO_PIX), thickness * M_TO_PIX, (double) width * M_TO_PIX, strokeColor,strokeWidth,null);
                                            }
                                            // FLECHES
                                            gc.save();
                                            gc.setLineWidth(1.0);
                                            float xxx = xx + (thickness * M_TO_PIX);
                                            gc.setStroke(Color.BLACK);
                                            gc.strokeLine(xx, (yyy - GRAD_SIZE), xx, (yyy + GRAD_SIZE));
                                            gc.strokeLine(xxx, (yyy - GRAD_SIZE), xxx, (yyy + GRAD_SIZE));
                                            gc.setFill(Color.BLACK);
                                            gc.setTextAlign(TextAlignment.CENTER);
                                            String eps = decimalFormat.format(thickness.floatValue() * 1000f);
                                            gc.fillText(eps, xx + ((thickness * M_TO_PIX) / 2f), (yyy - GRAD_SIZE));
                                            eps = decimalFormat.format((distance * 1000f));
                                            float x = xx + (thickness) + ((distance * M_TO_PIX) / 2f);
                                            if (x < X_MARGIN + M_TO_PIX) {
                                                gc.fillText(eps, x, (yyy - GRAD_SIZE));
                                            }
                                            gc.restore();
                                        }
                                        gc.setStroke(Color.BLACK);
                                        gc.strokeLine(X_MARGIN, yyy, X_MARGIN + M_TO_PIX, yyy);

                                        // Only here, with a building element type parent, does the
                                        // thickness read from the component itself feed the
                                        // left-hand annotation and the total.
                                        if (parent instanceof ILiBuildingEltType) {
                                            // FLECHES
                                            double newTextY = drawVerticalGraduation(gc, h, y, thickness, previousTextY, component);
                                            previousTextY = newTextY + TEXT_SIZE_AND_SEP;
                                            y += h;
                                            cumulatedThickness += thickness;
                                        }
                                    }
                                }
                                // Every non-layer component with a symbol moves the dimension row
                                // down 25 px, whichever unit branch ran and even when nothing was
                                // drawn, so rows never overlap.
                                yyy += 5f * GRAD_SIZE;
                            }
                        }
                        pos ++;
                    }

                    // Largeur totale
                    gc.strokeLine(X_MARGIN / 2f - GRAD_SIZE, y, X_MARGIN / 2f + GRAD_SIZE, y);
                    gc.setStroke(Color.BLACK);
                    // The vertical line's length uses the model's total thickness, so its end
                    // meets the closing tick only when the drawn bands add up to that total.
                    gc.strokeLine(X_MARGIN / 2f, Y_MARGIN, X_MARGIN / 2f, Y_MARGIN + totalThickness * M_TO_PIX);

                    gc.save();
                    // The total is written at x = 100 / 3 ≈ 33.3 and halfway down the drawn bands:
                    // 0.25 m of bands gives y = 25 + 125 = 150 and the text "250 mm".
                    float tx = (X_MARGIN / 3f);
                    float ty = (Y_MARGIN + (cumulatedThickness * M_TO_PIX) / 2f);
                    // Translating before the −90° rotation makes (0, 0) the text anchor, so the
                    // label reads bottom to top centred on that point; the restore below undoes
                    // both transforms.
                    gc.translate(tx, ty);
                    gc.rotate(-90d);
                    gc.setTextAlign(TextAlignment.CENTER);
                    String eps = decimalFormat.format(cumulatedThickness * 1000f) + " mm";
                    gc.fillText(eps, 0d, 0d);
                    gc.restore();
                    gc.save();
                    gc.rotate(90d);
                    gc.restore();

                    previousTextY += TEXT_SIZE_AND_SEP;


                    // The label below the stack comes from the second half of the ordering and
                    // sits on the current dimension row baseline, below every row already drawn.
                    if(componentOrdering.equals(ELiComponentOrdering.ExtExt) || componentOrdering.equals(ELiComponentOrdering.IntExt)) {
                        gc.setTextAlign(TextAlignment.CENTER);
                        gc.fillText("Extérieur",X_MARGIN + M_TO_PIX/2,yyy);
                    } else if(componentOrdering.equals(ELiComponentOrdering.ExtInt) || componentOrdering.equals(ELiComponentOrdering.IntInt)) {
                        gc.setTextAlign(TextAlignment.CENTER);
                        gc.fillText("Intérieur",X_MARGIN + M_TO_PIX/2,yyy);
                    }

                    refreshDisplayInProgress = false;

                    // At drag start the mouse y is turned into a position through this canvas's
                    // layer map, and the component at that position in the edited element is the
                    // one dragged.
                    canvas.setOnDragDetected(new EventHandler<MouseEvent>() {
                        @Override
                        public void handle(MouseEvent event) {
                            // Outside every band the position is 0 above the first band, the
                            // component count below the last, and 0 in a gap between bands.
                            Integer position = getComponentPositionAt_Y(componentsYYMap, event.getY());
                            EditingComponent component = editingBuildingEltType.getComponentAt(position);
                            Object draggedObject = component;
                            if (draggedObject!=null) {
                                // A MOVE drag whose drag view is a snapshot of the whole canvas.
                                Dragboard db = canvas.startDragAndDrop(TransferMode.MOVE);
                                // Put a image on the dragboard
                                db.setDragView(canvas.snapshot(null, null));
                                // Put a string on a dragboard
                                ClipboardContent cc = new ClipboardContent();
                                // The string only tags the drag with the class name and hash code;
                                // the object itself is recorded on the main controller for the
                                // rest of the drag.
                                cc.putString("Cocon#" + draggedObject.getClass().getSimpleName() + "#" + draggedObject.hashCode());
                                db.setContent(cc);
                                CoconBimMainController.singleton().setCurrentDraggedObject(draggedObject);
                                event.consume();
                            }
                        }
                    });

                    canvas.setOnDragDone(new EventHandler<DragEvent>() {
                        @Override
                        public void handle(DragEvent event) {
                            // Clears the recorded object when a drag started here ends, whether or
                            // not it was dropped.
                            CoconBimMainController.singleton().setCurrentDraggedObject(null);
                        }
                    });
                    // Accepts MOVE only for editing components and library materials, equipment or
                    // services; anything else is not droppable, and the event is consumed in both
                    // cases.
                    canvas.setOnDragOver(new EventHandler<DragEvent>() {
                        @Override
                        public void handle(DragEvent event) {
                            Object draggedObject = CoconFxUtils.getDraggedObject(event);
                            if(draggedObject instanceof EditingComponent || draggedObject instanceof ILiMatEqtSrv )  {
                                event.acceptTransferModes(TransferMode.MOVE);

                            }
                            event.consume();
                        }
                    });
                    canvas.setOnDragDone(new EventHandler<DragEvent>() {
                        @Override
                        public void handle(DragEvent event) {
                            // Same clearing as above; registering it again replaces the earlier
                            // handler with this one.
                            CoconBimMainController.singleton().setCurrentDraggedObject(null);
                        }
                    });
                    // The drop position is computed the same way as at drag start, so dropping
                    // below the last layer appends to the element.
                    canvas.setOnDragDropped(new EventHandler<DragEvent>() {
                        @Override
                        public void handle(javafx.scene.input.DragEvent event) {
                            Integer position = getComponentPositionAt_Y(componentsYYMap, event.getY());
                            Object draggedObject = CoconFxUtils.getDraggedObject(event);
                            // A library item is first bookmarked on the main controller, then
                            // wrapped in a new editing component according to its concrete kind;
                            // an ILiMatEqtSrv of another kind leaves editingComponent null and
                            // nothing is added.
                            if(draggedObject instanceof ILiMatEqtSrv ) {
                                ILiMatEqtSrv matEqtSrv = (ILiMatEqtSrv) draggedObject;
                                CoconBimMainController.singleton().addMatEqtSrvToBookmark(matEqtSrv);

                                EditingComponent editingComponent = null;

                                if (matEqtSrv instanceof ILiMaterial) {
                                    editingComponent = new EditingComponent(editingBuildingEltType, (ILiMaterial) matEqtSrv);
                                } else if (matEqtSrv instanceof ILiEquipment) {
                                    editingComponent = new EditingComponent(editingBuildingEltType, (ILiEquipment) matEqtSrv);
                                } else if (matEqtSrv instanceof ILiService) {
                                    editingComponent = new EditingComponent(editingBuildingEltType, (ILiService) matEqtSrv);
                                }

                                if (editingComponent != null) {
                                    // The new component is added directly under the edited element
                                    // at the drop position.
                                    CoAddNewComponentEditionChange change =
                                            new CoAddNewComponentEditionChange(
                                                    editingBuildingEltType,
                                                    editingComponent,
                                                    editingBuildingEltType,
                                                    position);
                                    editingBuildingEltType.applyChange(change);
                                }
                            } else if(draggedObject instanceof EditingComponent ) {
                                EditingComponent component = (EditingComponent)draggedObject;
                                // A component already owned by this element is moved to the drop
                                // position; one owned elsewhere is copied into this element and
                                // added as a new component.
                                if(editingBuildingEltType.equals(component.getParent())) {
                                    CoMoveComponentEditionChange change =
                                            new CoMoveComponentEditionChange(
                                                    editingBuildingEltType,
                                                    component,
                                                    editingBuildingEltType,
                                                    position, null);
                                    editingBuildingEltType.applyChange(change);
                                } else {
                                    // The copy is built from the dragged component's model object,
                                    // with this element's model object passed as the first
                                    // argument.
                                    LiComponent componentCopy = new LiComponent(editingBuildingEltType.getModelObject(),component.getModelObject());
                                    EditingComponent editingComponent = new EditingComponent(editingBuildingEltType, componentCopy);
                                    if(editingComponent!=null) {
                                        CoAddNewComponentEditionChange change =
                                                new CoAddNewComponentEditionChange(
                                                        editingBuildingEltType,
                                                        editingComponent,
                                                        editingBuildingEltType,
                                                        position);
                                        editingBuildingEltType.applyChange(change);
                                    }
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Reached only if scheduling the redraw fails.
            System.out.println("Exception - SketchPaneController - drawCanvas");
            e.printStackTrace();
        }
    }

    /**
     * The argument must not be null, since its label is read for the console line.
     */
    private void setSelectedComponent(ILiComponent iLiComponent) {
        selectedComponent = iLiComponent;
        System.out.println("selectedComponent: "+selectedComponent.getLabel());
    }

    /**
     * Draws one band's left-hand thickness and top tick and its right-hand label, and returns the
     * baseline used for the label so the caller can keep the next one below it.
     */
    private double drawVerticalGraduation(GraphicsContext gc, double h, double y, double thickness,
                                          double previousTextY, ILiComponent component) {
        gc.setStroke(Color.BLACK);
        gc.setFill(Color.BLACK);
        gc.setTextAlign(TextAlignment.LEFT);
        // Thickness in metres × 1000 gives millimetres: 0.2 prints "200" at x ≈ 66.7, level with
        // the band's middle.
        String eps = decimalFormat.format(thickness * 1000);
        gc.fillText(eps, X_MARGIN / 3f * 2, y + (h / 2));
        // Tick at the band's top edge on the left dimension line at x = 50; the tick at the bottom
        // of the whole stack is drawn after the loop.
        gc.strokeLine(X_MARGIN / 2f - GRAD_SIZE, y, X_MARGIN / 2f + GRAD_SIZE, y);
        // Nomenclature
        gc.setTextAlign(TextAlignment.LEFT);
        // A non-empty comment replaces the label as the text shown.
        String textToDisplay = component.getLabel();
        if(component.getComment() != null && component.getComment().length()>0){
            textToDisplay = component.getComment();
        }
        double targetTextY = y + (h / 2.0);
        // Labels keep at least one step apart: a band at y = 25 with h = 10 targets 30, but if the
        // caller passes previousTextY = 40, which is ≥ 30 − 20, the label goes at 40 and the next
        // one can go no higher than 60.
        if (previousTextY >= (targetTextY - (TEXT_SIZE_AND_SEP))) {
            targetTextY = previousTextY;
        }
        gc.fillText(textToDisplay, X_MARGIN + M_TO_PIX + T_MARGIN, targetTextY);
        return targetTextY;
    }

    /**
     * Maps a mouse y to an insertion position; only layer bands are in the map, so non-layer bands
     * count as gaps. Example: bands (25, 125) and (125, 175) give the second layer's position for
     * y = 150 and the component count for y = 200.
     */
    private int getComponentPositionAt_Y(Map<ILiComponent, Pair<Float, Float>> componentsYYMap, double mouseY) {
        Integer position = 0;
        Float minYPos = Float.MAX_VALUE;
        // Float.MIN_VALUE is the smallest positive float, not the most negative one.
        Float maxYPos = Float.MIN_VALUE;
        for(Map.Entry<ILiComponent, Pair<Float, Float>> entry : componentsYYMap.entrySet()) {
            ILiComponent iLiComponent = entry.getKey();
            Pair<Float, Float> yy = entry.getValue();

            if(yy.getKey() < minYPos){minYPos = yy.getKey();}
            if(yy.getValue() > maxYPos){maxYPos = yy.getValue();}

            // The first band containing y wins and its own position in its parent is returned; a y
            // exactly on a shared edge goes to the upper band because it comes first in the map.
            if (mouseY >= yy.getKey() && mouseY <= yy.getValue()) {
                return iLiComponent.getPositionInParent();
            }
        }

        // Above all bands gives 0, below all bands gives the flat-list size so a drop there
        // appends; a y in a gap falls through with 0. With an empty map minYPos stays at
        // Float.MAX_VALUE, so any ordinary y gives 0.
        if (mouseY < minYPos) {
            position = 0;
        } else if (mouseY > maxYPos) {
            position = editingBuildingEltType.getAllComponentsFlatList().size();
        }

        return position;
    }

    /**
     * Scales the node so its preferred size becomes width × height: a path 200 wide scaled to 40
     * gets scaleX 0.2. JavaFX scales about the node's centre, so its layout position does not
     * move; a preferred width or height of 0 gives an infinite or NaN scale.
     */
    private void resize(SVGPath svg, double width, double height) {
        double originalWidth = svg.prefWidth(-1);
        double originalHeight = svg.prefHeight(-1);

        double scaleX = width / originalWidth;
        double scaleY = height / originalHeight;

        svg.setScaleX(scaleX);
        svg.setScaleY(scaleY);
    }
}
