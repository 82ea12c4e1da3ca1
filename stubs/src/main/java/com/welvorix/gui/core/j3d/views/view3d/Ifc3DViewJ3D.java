// Stand-in for the viewer framework's 3D view (a renderer, not rebuilt): a plain Swing panel listing the visible objects of the loaded models by name, with the rubber-band rectangle and picking the program's mouse handling uses.
package com.welvorix.gui.core.j3d.views.view3d;

import com.welvorix.gui.core.j3d.model.cadobjectmodel.CadObjectJ3D;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.javax.media.j3d.Transform3D;
import com.welvorix.javax.vecmath.Point3d;
import com.welvorix.loader3d.ifc.AppearanceLoader;
import com.welvorix.step.core.ClassInterface;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.Timer;

public class Ifc3DViewJ3D extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final int LINE_HEIGHT = 16;

	public final PickCanvas pickCanvas = new PickCanvas(this);

	private final List<CadObjectJ3D> drawnObjects = new ArrayList<>();
	private Rectangle currentRect;
	private Rectangle rectToDraw;

	/** The models change without telling the view, so it redraws itself regularly while shown. */
	private final Timer repaintTimer = new Timer(500, e -> repaint());

	public Ifc3DViewJ3D() {
		setBackground(Color.WHITE);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		repaintTimer.start();
	}

	@Override
	public void removeNotify() {
		repaintTimer.stop();
		super.removeNotify();
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		List<CadObjectJ3D> objects = new ArrayList<>();
		int y = 0;
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			for (CadObject cadObject : node.getCadObjectModel().getCadObjects()) {
				CadObjectJ3D cadObjectJ3D = (CadObjectJ3D) cadObject;
				cadObjectJ3D.setDrawnBounds(null);
				if (!cadObject.isVisible()) continue;
				ClassInterface ifcObject = cadObject.getIfcObject();
				String text = ifcObject.getClassName() + " #" + ifcObject.getStepLineNumber();
				Rectangle bounds = new Rectangle(4, y, graphics.getFontMetrics().stringWidth(text) + 4, LINE_HEIGHT);
				if (cadObject.isSelected()) {
					graphics.setColor(Color.YELLOW);
					graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
				}
				Color color = cadObjectJ3D.getColor() != null ? cadObjectJ3D.getColor() : AppearanceLoader.getStandardColor(ifcObject);
				color = color != null ? color : Color.BLACK;
				graphics.setColor(cadObject.isTransparent() ? new Color(color.getRed(), color.getGreen(), color.getBlue(), 80) : color);
				graphics.drawString(text, bounds.x + 2, bounds.y + LINE_HEIGHT - 4);
				cadObjectJ3D.setDrawnBounds(bounds);
				objects.add(cadObjectJ3D);
				y += LINE_HEIGHT;
			}
		}
		synchronized (drawnObjects) {
			drawnObjects.clear();
			drawnObjects.addAll(objects);
		}
		if (rectToDraw != null) {
			graphics.setColor(Color.GRAY);
			graphics.drawRect(rectToDraw.x, rectToDraw.y, rectToDraw.width - 1, rectToDraw.height - 1);
		}
	}

	List<CadObjectJ3D> getDrawnObjects() {
		synchronized (drawnObjects) {
			return new ArrayList<>(drawnObjects);
		}
	}

	/**
	 * @return an image of the view as it is drawn now
	 */
	public BufferedImage createSnapshot() {
		BufferedImage image = new BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()), BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		paint(graphics);
		graphics.dispose();
		return image;
	}

	/**
	 * The view has no clip planes: nothing is clipped.
	 */
	public boolean isClipped(Point3d point) {
		return false;
	}

	/**
	 * The view has no depth: every point is in front of the viewer.
	 */
	public boolean isInfront(Point3d point) {
		return true;
	}

	public void setCurrentRect(int x, int y, int width, int height) {
		currentRect = new Rectangle(x, y, width, height);
	}

	/**
	 * Sets the rectangle to draw from the current one, with positive sides and kept inside the view.
	 */
	public void updateDrawableRect(int compWidth, int compHeight) {
		if (currentRect == null) return;
		int x = Math.min(currentRect.x, currentRect.x + currentRect.width);
		int y = Math.min(currentRect.y, currentRect.y + currentRect.height);
		Rectangle rectangle = new Rectangle(x, y, Math.abs(currentRect.width), Math.abs(currentRect.height));
		rectToDraw = rectangle.intersection(new Rectangle(0, 0, compWidth, compHeight));
	}

	public void resizeRubberRect(MouseEvent mouseEvent) {
		if (currentRect == null) return;
		currentRect.setSize(mouseEvent.getX() - currentRect.x, mouseEvent.getY() - currentRect.y);
		updateDrawableRect(getWidth(), getHeight());
		repaint();
	}

	public Rectangle getRectToDraw() {
		return rectToDraw;
	}

	public void resetCurrentRect() {
		currentRect = null;
		rectToDraw = null;
		repaint();
	}

	/**
	 * The eye looks at the centre of the view.
	 */
	public void getCenterEyeInImagePlate(Point3d position) {
		position.x = getWidth() / 2.0;
		position.y = getHeight() / 2.0;
		position.z = 0;
	}

	/**
	 * The image plate is the view itself: the transform stays the identity.
	 */
	public void getImagePlateToVworld(Transform3D transform) {
	}

	/**
	 * @return the zone of the view between the two corners, for a ConvexPickZone
	 */
	public Rectangle getFrustrum(int x1, int y1, int x2, int y2) {
		return new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
	}

	/**
	 * The names list has no camera to move: zooming only redraws.
	 */
	public void zoomToFitObject(CadObject cadObject) {
		repaint();
	}

	public void zoomToFitAll() {
		repaint();
	}

	public void zoomToFitObjects(Collection<? extends CadObject> cadObjects) {
		repaint();
	}
}
