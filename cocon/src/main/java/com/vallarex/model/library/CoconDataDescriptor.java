package com.vallarex.model.library;

import com.vallarex.model.core.VersionNumber;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Descripteur d'un fichier de données de type 'cocon-data-xx.X.X.sqlite' qu'on peut
 * trouver dans le répertoire utilisateur ou dans le répertoire exécutable.
 */
public class CoconDataDescriptor extends CoconFileDescriptor {

    /** pattern permettant de vérifier si le nom d'un fichier est dans le bon format. */
    // cocon-data-xx.X.X.sqlite
    public static final Pattern pattern = Pattern.compile("^(cocon-data)-([a-z]{2})\\.(\\d+)\\.(\\d+)\\.(sqlite)$",Pattern.CASE_INSENSITIVE);

    /** id du formatage utilisé par la lib (2 lettres) */
    private String formatId;

    /**
     * Constructeur.
     * @param fileLocation emplacement du fichier (user / app / serveur distant).
     * @param url URL du fichier.
     * @param fileName nom du fichier objet du descripteur.
     * @param matcher contient au moins 5 groupes : la partie constante "cocon-data", l'id de format, 2 entiers correspondant aux 2 chiffres de version, et l'extension.
     */
    public CoconDataDescriptor(ECoconFileLocation fileLocation, URL url, String fileName, Matcher matcher) {
        // The matcher must already have matched pattern. Unlike the install descriptors, the
        // version here has two parts: "cocon-data-ae.3.12.sqlite" gives formatId "ae" and
        // VersionNumber(3, 12). Since matching ignores case, formatId keeps the case used in the
        // file name.
        super();
        this.fileLocation = fileLocation;
        this.url = url;
        this.fileName = fileName;
        this.formatId = matcher.group(2);
        int vX = Integer.parseInt(matcher.group(3));
        int vY = Integer.parseInt(matcher.group(4));
        this.versionNumber = new VersionNumber(vX, vY);
    }

    /**
     * @return true si l'id de format est absent, vide ou égal à "ae" (sans tenir compte de la casse).
     */
    public boolean hasCompatibleFormatId() {
        // pattern requires exactly two letters, so a formatId set by the constructor is never null
        // or empty. In practice only "ae", in any case, is compatible.
        if (formatId != null && !formatId.isEmpty() && !"ae".equalsIgnoreCase(formatId)) {
            return false;
        }
        return true;
    }

    /**
     * @param descriptor descripteur de référence
     * @return true si le numéro de version associé au fichier est supérieur à celui
     * du descripteur passé en paramètre.
     */
    public boolean isNewerThan(CoconDataDescriptor descriptor) {
        // Equal versions are not newer, and a null descriptor throws NullPointerException.
        int c = this.versionNumber.compareTo(descriptor.versionNumber);
        if (c > 0) {
            return true;
        }
        return false;
    }
    
    public String getFormatId() {
        return formatId;
    }
}
