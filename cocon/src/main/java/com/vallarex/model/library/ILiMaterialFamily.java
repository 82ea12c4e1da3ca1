/*
 * Material family, which extends ILiFamily directly rather than the assignable family, with parent
 * and library narrowed to materials, a nullable average mu and a JavaFX colour.
 */
package com.vallarex.model.library;

import javafx.scene.paint.Color;

/**
 * Famille de matériaux.
 */
public interface ILiMaterialFamily extends ILiFamily {

    @Override
    public ILiMaterialFamily getParentFamily();

    @Override
    public ILiMaterialLibrary getLibrary();

    public Float getAverageMu();

    public void setAverageMu(Float averageMu);

    public Color getColor();

    public void setColor(Color color);
}
