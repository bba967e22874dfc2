/*
 * Recursively collects regular files under a directory and can keep only those whose names
 * contain, end with or start with a given text. It can also sort them with
 * WindowsExplorerStringComparator, read a text file into a string and write a string to a file.
 * The String-based listing overloads all fall through to the File-based walk with no FileFilter
 * and apply the name test afterwards. So only file names are matched, and every subdirectory is
 * entered whatever its name.
 */
package com.mivofen.fileutility.file;

import com.mivofen.fileutility.file.utility.WindowsExplorerStringComparator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public class FileUtility {
    /**
     * Modes for fileFilterType; with a non-null filter text, any other value matches nothing and
     * yields an empty list.
     */
    public static int FILE_FILTER_TYPE_CONTAIN = 0;
    public static int FILE_FILTER_TYPE_ENDWITH = 1;
    public static int FILE_FILTER_TYPE_STARTWITH = 2;
    
    
    public static String GetVersion(){
        return "Version 1.0";
    }
    
    /**
     * Defaults to substring matching.
     */
    public static ArrayList<File> GetAllFilesInDirectory(String location, String fileFilter){
        return GetAllFilesInDirectory(location, fileFilter, FILE_FILTER_TYPE_CONTAIN);
    }
    
    public static ArrayList<File> GetAllFilesInDirectorySortByName(String location, String fileFilter, int fileFilterType){
        ArrayList<File> files = GetAllFilesInDirectory(location, fileFilter, fileFilterType);
        // Sorts the filtered list in place and returns that same list.
        Collections.sort(files, new WindowsExplorerStringComparator());
        return files;
    }
    
    public static ArrayList<File> GetAllFilesInDirectory(String location, String fileFilter, int fileFilterType){
        ArrayList<File> files = GetAllFilesInDirectory(new File(location), null);
        
        // With no filter text every file is returned and the mode is ignored.
        if (fileFilter == null){
            return files;
        }
        
        ArrayList<File> finalList = new ArrayList<File>();
        for (int i = 0; i < files.size(); i++) {
            if (fileFilterType == FILE_FILTER_TYPE_CONTAIN){
                if (files.get(i).getName().contains(fileFilter)){
                    finalList.add(files.get(i));
                }
            }else if (fileFilterType == FILE_FILTER_TYPE_ENDWITH){
                if (files.get(i).getName().endsWith(fileFilter)){
                    finalList.add(files.get(i));
                }
            }else if (fileFilterType == FILE_FILTER_TYPE_STARTWITH){
                if (files.get(i).getName().startsWith(fileFilter)){
                    finalList.add(files.get(i));
                }
            }
        }
        
        return finalList;
    }
    
    /**
     * Depth-first walk: entries are taken in listFiles order, and each subdirectory's files are
     * spliced in where it is met. A given FileFilter is applied at every level, so a directory it
     * rejects is never entered. A path that is not a directory yields an empty list.
     */
    public static ArrayList<File> GetAllFilesInDirectory(File dir,FileFilter filter){
        ArrayList<File> files = new ArrayList<File>();
        
        if (dir.isDirectory()) {
            File[] fileArray;
            if (filter != null){
                fileArray = dir.listFiles(filter);
            }else{
                fileArray = dir.listFiles();
            }
            // listFiles gives null when the directory cannot be read; that is treated as empty.
            if (fileArray == null){
                return files;
            }
            
            for (int i = 0; i < fileArray.length ; i++) {
                File file = fileArray[i];
                // Entries that are neither a regular file nor a directory are skipped.
                if (file.isFile()){
                    files.add(file);
                }else if (file.isDirectory()){
                    files.addAll(GetAllFilesInDirectory(file,filter));
                }
            }
        }
        
        return files;
    }
    
    /**
     * Sorts the given vector in place and returns the same object.
     */
    public static Vector<File> SortFilesByName(Vector<File> files){
        Collections.sort(files, new WindowsExplorerStringComparator());
        return files;
    }
    
    public static String GetFileContent(String filename) throws IOException{
        File file = new File(filename);
        return GetFileContent(file);
    }
    
    /**
     * Reads line by line with the platform default charset and appends a newline after every line.
     * So "\r\n" endings become "\n", a final newline is added even if the file lacked one, and an
     * empty file gives an empty string.
     */
    public static String GetFileContent(File file)throws IOException{
        
        BufferedReader in = new BufferedReader(new FileReader(file));
        
        String line = "";
        StringBuffer content = new StringBuffer();
        while ((line = in.readLine())!=null){
            content.append(line);
            content.append("\n");
        }
        in.close();
        
        return content.toString();
    }
    
    public static void WriteFileContent(String filename,String Content)throws IOException{
        File file = new File(filename);
        WriteFileContent(file, Content);
    }
    
    public static void WriteFileContent(File file,String Content)throws IOException{
        // FileWriter creates or truncates the file and uses the platform default charset; Content
        // is written as is.
        BufferedWriter out = new BufferedWriter(new FileWriter(file)); 
        out.write(Content); 
        out.flush();
        out.close(); 
    }
    
}
