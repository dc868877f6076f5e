/*
 * Provides file-system helpers: existence checks, directory creation, recursive removal,
 * line-based copying, moving, Java object serialization, app path lookup and deletion of old
 * files. Several static methods report results as strings ("true"/"false", or "0"/"1"/"2") rather
 * than booleans. getAppPath reads the shared static context, so setContext must be called first or
 * it throws NullPointerException. Serialization and expiry cleanup are instance methods, and the
 * cleanup is built on getDirectoryFileList.
 */
package tw.com.garnonia.aevo1st;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.cocos2dx.lib.GameApi;

public class FileManager {
    /**
     * Shared by all static calls. It is assigned only through setContext and read only by
     * getAppPath.
     */
    private static Context context ;
    //application sub path
    private static final int TypeAppPathApp = 0 ;
    /**
     * Codes 0 through 3 each select a branch in getAppPath. Any other value falls to the default
     * branch and yields null.
     */
    private static final int TypeAppPathData = 1 ;
    private static final int TypeAppPathSDCard = 2 ;
    private static final int TypeAppPathOBB = 3 ;
    
    public static void setContext(Context pContext) {
        context = pContext ;
    }

    public static final boolean HasSDCard()   
    {
        String status = Environment.getExternalStorageState();   

        if (status.equals(Environment.MEDIA_MOUNTED))   
            return true;   
        return false;   
    }   
    
    /**
     * Encodes the result as a string: "2" for a directory, "1" for any other existing path, "0"
     * when nothing exists there.
     */
    public static String fileExistsAtPath(String fullFilePath) {
        File file = new File(fullFilePath);
        if ( file.exists() ) {
            if ( file.isDirectory() ) {
                return "2" ;
            } else {
                return "1" ;
            }
        } else {
            return "0" ;
        }
    }
    
    /**
     * mkdirs creates missing parents whatever createIntermediates holds. An existing path, even a
     * plain file, is left alone and not reported.
     */
    public static void createDirectoryAtPath(String fullFilePath,int createIntermediates) {
        Log.d("FileManager createDirectoryAtPath",fullFilePath);
        File file = new File(fullFilePath);
        if (!file.exists()) {
            if(!file.mkdirs()) {
                Log.e("FileManager", "Create Directory Error");
            }
        }
        
    }
    
    /**
     * Children are removed first because File.delete refuses a non-empty directory. A child that
     * fails is not reported on its own; it keeps the directory from being deleted, so the call
     * returns "false".
     */
    public static String removeItemWithFile(File file) {
        Log.d("FileManager removeItem",file.getAbsolutePath());
        if (file.exists())
        {
            //若檔案是資料夾，則要清空底下的東西
            if (file.isDirectory())
            {
                File[] files = file.listFiles();

                // listFiles can return null, for example on an I/O error, so the null check skips
                // the loop instead of throwing.
                for (int i = 0; files != null && i < files.length; i++)
                {
                    removeItemWithFile(files[i]);
                }
                if(file.delete())
                {
                    return "true";
                }
                else
                    return "false";
            }
            else
            {
                return file.delete() ? "true" : "false";
            }
        }
        // A path that does not exist counts as already removed, so the result is "true".
        return "true";
    }
    public static String removeItem(String srcPath) {
        Log.d("FileManager removeItem",srcPath);
        File file = new File(srcPath);
        return removeItemWithFile(file);
    }
    /**
     * The copy is text-based. Each line is decoded with the default charset and rewritten with
     * println's line separator, so the copy matches the source only for plain text. Returns false
     * when either file cannot be opened or read.
     */
    public static Boolean fileCopy(String fileSrc, String fileDst) {
        BufferedReader buf = null;
        PrintStream ps = null;
        try {
            buf = new BufferedReader(new InputStreamReader(
                    new FileInputStream(fileSrc)));
            ps = new PrintStream(new FileOutputStream(fileDst));

            String line = null;
            while ((line = buf.readLine()) != null) {
                ps.println(line);
                ps.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // A close failure returns false from finally, which overrides the true that would
            // otherwise be returned.
            try {
                if(buf != null) buf.close();
                if(ps != null) ps.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }
    
    public static String moveItem(String srcFile, String destPath) {
        Log.e("FileManager moveItem",srcFile+" to "+destPath);
        File file = new File( srcFile );
        File dir = new File( destPath );
        // destPath is treated as a directory, and the file keeps its own name. For example, moving
        // "/a/x.txt" to "/b" targets "/b/x.txt".
        boolean result = file.renameTo(new File(dir, file.getName()));
        if (result) {
            return "true" ;
        } else {
            return "false" ;
        }
    }
    /**
     * Writes the object with Java serialization. Every exception is caught and dropped, so a
     * missing directory or a non-Serializable object fails silently.
     */
    public void writeToFile(Object object, String fileName) {
        FileOutputStream fos = null;
        try {
            File file = new File(fileName);
            fos = new FileOutputStream(file);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(object);
            os.flush();
            os.close();
            fos.close();
        } catch (Exception e) {
            
        } finally {
            try {
                if(fos != null) fos.close();
            } catch (IOException e) {
            }
        }
    }

    // 传入文件名称，返回对应的Object对象
    public Object ObjectWithContentsOfFile(String fileName) {

        // Any failure, such as a missing file or a class that cannot be resolved, leaves object
        // null. Callers cannot tell an error apart from a stored null.
        Object object = null;
        FileInputStream fis = null;

        try {
            File file = new File(fileName);
            fis = new FileInputStream(file);
            ObjectInputStream is = new ObjectInputStream(fis);
            object = is.readObject();
            is.close();
            fis.close();
        } catch (Exception e) {
            
        } finally {
            try {
                if(fis != null) fis.close();
            } catch (IOException e) {
            }
        }
        
        return object;
    }
    /**
     * Turns dots into slashes, so "a.b.c" becomes "a/b/c". A null input gives null.
     */
    public static String packageNameToPath( String packageName ) {
        if ( packageName == null ) {
            return null;
        } else {
            return packageName.replace(".", "/");
        }
    } 
    /**
     * Data paths end with "/", while the source path does not. When external storage is not
     * mounted, the SD card branch gives "". Any exception leaves ret null, and so does an unknown
     * type.
     */
    public static String getAppPath(int type) {
        String ret = null ;
        PackageManager pManager = context.getPackageManager();
        PackageInfo pInfo = null;
        String pName = context.getPackageName() ;
        switch (type) {
            case TypeAppPathApp:
                try {
                    pInfo= pManager.getPackageInfo(pName, 0);
                    ret = pInfo.applicationInfo.sourceDir ;
                } catch (Exception e) {
                    Log.e("FileManager PathApp", e.toString());
                }
                break;
                
            case TypeAppPathData:
                try {
                    pInfo= pManager.getPackageInfo(pName, 0);
                    ret = pInfo.applicationInfo.dataDir+"/" ;
                } catch (Exception e) {
                    Log.e("FileManager PathData", e.toString());
                }
                break;
                
            case TypeAppPathSDCard:
                try {
                    if( HasSDCard() ) {   
                        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        // For example, with a mount root "/storage/x" and package "p", this gives
                        // "/storage/x/Android/data/p/files/assets/".
                        ret = sdcardPath + "/Android/data/"+pName+"/files/assets/" ;
                    } else {
                        ret = "";
                    }
                } catch (Exception e) {
                    Log.e("FileManager PathSDCard", e.toString());
                }
                break;
                
            case TypeAppPathOBB:
                try {
                    ret = GameApi.getObbPath(context);
                } catch (Exception e) {
                    Log.e("FileManager PathOBB", e.toString());
                }
                break;
                
            default:
                break;
        }   
        return ret ;
    }
    /**
     * Returns null when Path is not a directory or listing fails, so callers must check for null.
     */
    public File[] getDirectoryFileList(String Path) {
        File DIR = new File( Path );
        File[] filelist = null;

        try {
        	if (DIR.isDirectory()) {
        		filelist = DIR.listFiles(); 
        	}
        } catch (Exception e ) {
        	Log.e("FileManager", "getDirectoryFileList Error :" + e);
        }
        return filelist;
    }
    
    /**
     * ExpiredTime is in milliseconds and is compared with now minus lastModified. For example,
     * 86400000 deletes files more than one day old. Directories themselves are never deleted, and
     * they are entered only when inTree is true.
     */
    public void deleteFileFromDirectoryWhenExpired(String Path,Long ExpiredTime,Boolean inTree) {
        File[] filelist = getDirectoryFileList(Path);

        // A missing path, a path that is not a directory and an unreadable path all end up here
        // with nothing deleted.
        if (filelist==null) return ;
        
        for( File file : filelist) {
            if ( file.isDirectory() && inTree ) {
                deleteFileFromDirectoryWhenExpired(file.getPath(),ExpiredTime,inTree);
            } else if ( file.isFile() ) {
                Calendar c_now = new GregorianCalendar();
                Calendar c_file = new GregorianCalendar();
 
                Date fileDate = new Date(file.lastModified());
                Date now = new Date();
                c_now.setTime(now);
                c_file.setTime(fileDate);
                // The calendars only wrap the two instants, so this equals the current time in
                // milliseconds minus the file's lastModified.
                Long startDiff = c_now.getTimeInMillis() - c_file.getTimeInMillis();
                if ( startDiff > ExpiredTime ) {
                    // The result of delete is not checked, so a file that cannot be removed is
                    // skipped silently.
                    file.delete();
                }
                
            }
        }
    }
    
    
    /**
     * Cleans only the top level of Path, without entering subdirectories.
     */
    public void deleteFileFromDirectoryWhenExpired(String Path,Long ExpiredTime) {
        deleteFileFromDirectoryWhenExpired( Path, ExpiredTime, false);
    }
}
