package com.vallarex.model.library;

import com.vallarex.model.core.VersionNumber;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

/**
 *
 * Descripteur d'un fichier de type cocon-data par exemple.
 * Permet d'avoir toute l'information dont on a besoin pour comparer, télécharger etc.
 */
public class CoconFileDescriptor {
    /** emplacement du fichier */
    public enum ECoconFileLocation {
        USER_ROOT,// site du fichier : répertoires utilisateur
        APP_ROOT,//  répertoire de l'exécutable
        REMOTE_SERVER;// site du fichier : serveur distant
    }
    
    /** site du fichier */
    protected ECoconFileLocation fileLocation;
    
    /** version du document */
    protected VersionNumber versionNumber;
    
    /** adresse du document */
    protected URL url;
    
    /** nom de fichier du descripteur */
    protected String fileName;

    /** @return true si le fichier se trouve déjà dans le répertoire utilisateur. */
    public boolean isAlreadyInstalled() {
        // Only USER_ROOT counts as installed; a file in APP_ROOT is local but not installed.
        return ECoconFileLocation.USER_ROOT.equals(fileLocation);
    }

    /** @return true si le fichier est local (et n'a donc pas besoin d'être téléchargé). */
    public boolean isLocalFile() {
        return !(ECoconFileLocation.REMOTE_SERVER.equals(fileLocation));
    }
    
    /** @return le nom du fichier objet du téléchargement. */
    public String getFileName() {
        return fileName;
    }

    /** @return le site du fichier: utilisateur, programme, ou site du serveur distant. */
    public ECoconFileLocation getFileLocation() {
        return fileLocation;
    }

    /** 
     * @return le File si isLocalFile, exception sinon.
     */
    public File getFile() {
        // URL paths are percent-encoded, so the path is decoded before building the File:
        // "/Users/a%20b/cocon-data-ae.3.12.sqlite" becomes "/Users/a b/cocon-data-ae.3.12.sqlite".
        // Returns null if UTF-8 is unsupported, while remote files throw IllegalStateException
        // instead.
        if (isLocalFile()) {
            String path;
            try {
                path = URLDecoder.decode(url.getPath().replace("+", "%2B"), "UTF-8");
                return new File(path);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }
        throw new IllegalStateException();
    }
    
    /** @return l'adresse du fichier du descripteur. */
    public URL getURL() {
        return url;
    }
    
    /** @return le numéro de version associé au fichier. */
    public VersionNumber getVersionNumber() {
        return versionNumber;
    }
    
    /** {@inheritDoc} */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Uses the fully qualified class name, for example
        // "[com.vallarex.model.library.CoconDataDescriptor-USER_ROOT] cocon-data-ae.3.12.sqlite".
        sb.append("[").append(getClass().getName()).append("-").append(getFileLocation()).append("] ");
        sb.append(getFileName());
        return sb.toString();
    }
}
