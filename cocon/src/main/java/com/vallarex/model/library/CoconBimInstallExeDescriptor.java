package com.vallarex.model.library;

import com.vallarex.model.core.VersionNumber;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Descripteur d'un fichier de type 'Cocon-bim_X.X.X.exe' qu'on peut
 * trouver dans le répertoire utilisateur ou dans le répertoire exécutable.
 * (fichier d'installation uniquement utile sous Windows)
 */
public class CoconBimInstallExeDescriptor extends CoconFileDescriptor {
    /** pattern permettant de vérifier si le nom d'un fichier est dans le bon format. */
    // Cocon-bim_X.X.X.exe
    public static final Pattern pattern = Pattern.compile("^(Cocon-bim_)(\\d+)\\.(\\d+)\\.(\\d+)\\.(exe)$",Pattern.CASE_INSENSITIVE);

    /**
     * Constructeur.
     * @param fileLocation emplacement du fichier (user / app / serveur distant).
     * @param url URL du fichier.
     * @param fileName nom du fichier objet du descripteur.
     * @param matcher contient au moins 5 groupes : la partie constante "Cocon-bim_", 3 entiers correspondant aux 3 chiffres de version, et l'extension.
     */
    public CoconBimInstallExeDescriptor(ECoconFileLocation fileLocation, URL url, String fileName, Matcher matcher) {
        // The matcher must already have matched pattern, with groups 2 to 4 holding the version
        // parts. "Cocon-bim_1.4.0.exe" gives VersionNumber(1, 4, 0). Matching ignores case, so
        // "COCON-BIM_1.4.0.EXE" is accepted too. A part beyond int range makes parseInt throw
        // NumberFormatException.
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
