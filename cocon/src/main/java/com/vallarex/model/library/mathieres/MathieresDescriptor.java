/*
 * Describes one Mathieres library file found at a user, application or server location. It takes
 * the format id, the two-part version and the extension from a regex match and derives the sibling
 * paths of the unpacked library. The constructor reads groups 2 to 5, which hold format id,
 * version and extension only for pattern; with dirFilePattern, group 5 is the optional dotted
 * suffix and the bare extension is group 6. Candidates are ranked with isNewerThan and filtered
 * with hasCompatibleFormatId.
 */
package com.vallarex.model.library.mathieres;

import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.VersionNumber;
import com.vallarex.model.library.CoconFileDescriptor;

import java.io.File;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Descripteur d'un fichier de la bibliothèque mathieres 'mathieres-xx.X.X.zip' (bibliothèque
 * sérialisée et zippée) ou 'mathieres-xx.X.X.xlsx' (classeur à partir duquel la bibliothèque est
 * construite), qu'on peut trouver dans le répertoire utilisateur, dans le répertoire exécutable ou
 * sur le serveur de mise à jour.
 * La bibliothèque sérialisée est dans le répertoire 'mathieres-xx.X.X' voisin du fichier, qui
 * contient le fichier 'mathieres-xx.X.X.dat'.
 */
public class MathieresDescriptor extends CoconFileDescriptor {

    /** pattern permettant de vérifier si le nom d'un fichier est dans le bon format. */
    // mathieres-xx.X.X.zip ou mathieres-xx.X.X.xlsx
    public static final Pattern pattern = Pattern.compile("^(mathieres)-([a-z]{2})\\.(\\d+)\\.(\\d+)\\.(zip|xlsx)$", Pattern.CASE_INSENSITIVE);

    /** pattern des fichiers et des répertoires (bibliothèque dézippée) de la bibliothèque mathieres. */
    public static final Pattern dirFilePattern = Pattern.compile("^(mathieres)-([a-z]{2})\\.(\\d+)\\.(\\d+)(\\.(zip|xlsx))?$", Pattern.CASE_INSENSITIVE);

    /** id du formatage utilisé par la lib (2 lettres) */
    private String formatId;

    /** extension du fichier : zip ou xlsx */
    private String extension;

    /**
     * Constructeur.
     * @param fileLocation emplacement du fichier (user / app / serveur distant).
     * @param url URL du fichier.
     * @param fileName nom du fichier objet du descripteur.
     * @param matcher a déjà reconnu pattern : la partie constante "mathieres", l'id de format, 2 entiers correspondant aux 2 chiffres de version, et l'extension.
     */
    public MathieresDescriptor(ECoconFileLocation fileLocation, URL url, String fileName, Matcher matcher) {
        super();
        this.fileLocation = fileLocation;
        this.url = url;
        this.fileName = fileName;
        this.formatId = matcher.group(2);
        // For 'mathieres-fr.2.10.zip' this gives formatId fr, version 2.10 and extension zip; a
        // version part beyond the int range makes parseInt throw NumberFormatException.
        int vX = Integer.parseInt(matcher.group(3));
        int vY = Integer.parseInt(matcher.group(4));
        this.versionNumber = new VersionNumber(vX, vY);
        // The extension keeps the file name's case, since pattern is case-insensitive and also
        // matches 'MATHIERES-FR.2.10.ZIP'; hence the equalsIgnoreCase checks below.
        this.extension = matcher.group(5);
    }

    /** @return true si le fichier est la bibliothèque sérialisée zippée. */
    public boolean isZip() {
        return "zip".equalsIgnoreCase(extension);
    }

    /** @return true si le fichier est le classeur Excel de la bibliothèque. */
    public boolean isXlsx() {
        return "xlsx".equalsIgnoreCase(extension);
    }

    /**
     * @return true si l'id de format est absent, vide ou égal à Cocon.MATHIERES_FORMAT_ID (sans tenir compte de la casse).
     */
    public boolean hasCompatibleFormatId() {
        if (formatId != null && !formatId.isEmpty() && !Cocon.MATHIERES_FORMAT_ID.equalsIgnoreCase(formatId)) {
            return false;
        }
        return true;
    }

    /**
     * @param descriptor descripteur de référence
     * @return true si le numéro de version associé au fichier est supérieur à celui
     * du descripteur passé en paramètre.
     */
    public boolean isNewerThan(MathieresDescriptor descriptor) {
        // Only a strictly higher version counts as newer, so equal versions return false; a null
        // descriptor throws NullPointerException.
        return this.versionNumber.compareTo(descriptor.versionNumber) > 0;
    }

    /** @return le nom de la bibliothèque, soit le nom du fichier sans son extension : 'mathieres-xx.X.X'. */
    public String getLibraryName() {
        // Cuts the extension and its dot by length, keeping the name's case:
        // 'mathieres-fr.2.10.xlsx' has 22 characters, and 22 - 4 - 1 = 17 gives
        // 'mathieres-fr.2.10'.
        return fileName.substring(0, fileName.length() - extension.length() - 1);
    }

    /**
     * @return le fichier .dat de la bibliothèque sérialisée, dans le répertoire de la bibliothèque
     * voisin du fichier local (dézippé depuis 'mathieres-xx.X.X.zip' s'il manque).
     */
    public File getDatFile() {
        // The inherited getFile supplies the local file, whose directory holds both the archive
        // and the library folder, giving for example dir/mathieres-fr.2.10/mathieres-fr.2.10.dat;
        // only the path is built here.
        File libraryDir = new File(getFile().getParentFile(), getLibraryName());
        return new File(libraryDir, getLibraryName() + ".dat");
    }

    /** @return le classeur 'mathieres-xx.X.X.xlsx' voisin du fichier local (il peut ne pas exister). */
    public File getXlsxFile() {
        // For a descriptor of the .xlsx file itself, this yields that same file's path.
        return new File(getFile().getParentFile(), getLibraryName() + ".xlsx");
    }
}
