package com.vallarex.model.library;

import com.vallarex.model.core.VersionNumber;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Descripteur d'un fichier de type 'cocon-bim-install.X.X.X.tar.gz' qu'on peut
 * trouver dans le répertoire utilisateur ou dans le répertoire exécutable.
 */
public class CoconBimInstallTarGzDescriptor extends CoconFileDescriptor {

    /** pattern permettant de vérifier si le nom d'un fichier est dans le bon format. */
    // cocon-bim-install.X.X.X.tar.gz
    public static final Pattern pattern = Pattern.compile("^(cocon-bim-install)\\.(\\d+)\\.(\\d+)\\.(\\d+)\\.(tar.gz)$",Pattern.CASE_INSENSITIVE);

    /**
     * Constructeur.
     * @param fileLocation
     * @param url
     * @param fileName
     * @param matcher contient au moins 5 groupes : la partie constante "cocon-bim-install", 3 entiers correspondant aux 3 chiffres de version, et l'extension.
     */
    public CoconBimInstallTarGzDescriptor(ECoconFileLocation fileLocation, URL url, String fileName, Matcher matcher) {
        // The matcher must already have matched pattern. Groups 2 to 4 hold the version parts, so
        // "cocon-bim-install.1.4.0.tar.gz" gives VersionNumber(1, 4, 0). A part beyond int range
        // makes parseInt throw NumberFormatException.
        super();
        this.fileLocation = fileLocation;
        this.url = url;
        this.fileName = fileName;
        int vA = Integer.parseInt(matcher.group(2));
        int vB = Integer.parseInt(matcher.group(3));
        int vC = Integer.parseInt(matcher.group(4));
        this.versionNumber = new VersionNumber(vA, vB, vC);
    }

    /**
     * @param otherVersionNumber version de référence
     * @return true si le numéro de version associé au fichier est supérieur à la
     * version de référence passée en paramètre.
     */
    public boolean isNewerThan(VersionNumber otherVersionNumber) {
        // Equal versions give false; only a strictly higher version counts as newer.
        int c = this.versionNumber.compareTo(otherVersionNumber);
        if (c > 0) {
            return true;
        }
        return false;
    }

}
