/*
 * Shows how much storage the offline dictionary files and the app's whole private data directory
 * take, and offers two deletions, each behind a confirmation dialog. Sizes are counted in bytes
 * and shown in megabytes with two decimals. Deleting the database removes the plain files at the
 * top of DictionaryManager's data directory. Deleting app data also clears shared preferences, the
 * files folder and other top-level folders, keeping a few named exceptions. Both actions end by
 * finishing the activity and calling System.exit(0).
 */
package com.fenlerel.oxfordtranslator.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import dictionary2.DictionaryManager;

import app.res.main.LayoutIds;
import app.res.main.ResourceIdBlock;
import app.res.main.ResourceIdTable;

import ui.BaseThemeActivity;

public class ManageActivity extends BaseThemeActivity implements View.OnClickListener {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityManage);
        deleteDbButton = findViewById(ResourceIdTable.deleteDatabase);
        deleteAppButton = findViewById(ResourceIdTable.deleteAppData);
        dbSizeText = findViewById(ResourceIdTable.databaseSize);
        totalSizeText = findViewById(ResourceIdTable.totalSize);

        // The total adds the database size to the size of the app directory. Dividing by 1024 *
        // 1024 gives megabytes; for example, 5,242,880 bytes prints as 5.00 MB.
        int dbSize = getOfflineDatabaseSize();
        long appDataSize = getAppDataSize();
        long appSize = dbSize + appDataSize;
        dbSizeText.setText(String.format("%.2f", (float)dbSize / (1024 * 1024)) + " MB");
        totalSizeText.setText(String.format("%.2f", (float)appSize / (1024 * 1024)) + " MB");

        deleteDbButton.setOnClickListener(this);
        deleteAppButton.setOnClickListener(this);
    }

    private Button deleteDbButton;
    private Button deleteAppButton;
    private TextView dbSizeText;
    private TextView totalSizeText;

    /**
     * Deletes the offline files first, then preferences, the files folder and the rest.
     * System.exit ends the process, so nothing cached in memory from the removed data carries into
     * the next launch.
     */
    private void deleteAppData(){
       clearOfflineDatabase(this);
       deleteSharedPrefsFolder();
       deleteFilesFolder();
       deleteOtherAppData();
       finish();
       System.exit(0);
    }

    /**
     * Also ends the process after finishing the screen.
     */
    private void deleteOfflineDatabase() {
       clearOfflineDatabase(this);
       finish();
       System.exit(0);
    }

    public static void clearOfflineDatabase(Context context){
        DictionaryManager instance = DictionaryManager.getInstance(context);
        String dataDirectory = instance.getDataDirectory();
        // Delete the files directly inside the data directory, subfolders are kept
        File database = new File(dataDirectory);
        // list returns null when the path is not a readable directory, and then nothing is
        // deleted.
        String[] subFolders = database.list();
        if (subFolders != null) {
            for (String subFolder : subFolders) {
                File folder = new File(dataDirectory + "/" + subFolder);
                if (!folder.isDirectory()) {
                    deleteRecursive(folder);
                }
            }
        }
    }

    /**
     * The app directory is taken as the parent of the cache directory. Only its entry named files
     * is processed, through deleteFilesExceptFirebase.
     */
    private void deleteFilesFolder(){
       //Delete files folder
       File cache = getCacheDir();
       if (cache != null && cache.exists() && cache.getParent() != null) {
            File app = new File(cache.getParent());
            if (app.exists()) {
                String[] fileList = app.list();
                if (fileList != null) {
                    for (String fileName : fileList) {
                        if (fileName.equals("files")){
                            File folder = new File(app, fileName);
                            deleteFilesExceptFirebase(folder);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same walk as deleteFilesFolder, applied to shared_prefs, keeping the counter preferences
     * file.
     */
    private void deleteSharedPrefsFolder(){
        File cache = getCacheDir();
        if (cache != null && cache.exists() && cache.getParent() != null) {
            File app = new File(cache.getParent());
            if (app.exists()) {
                String[] fileList = app.list();
                if (fileList != null) {
                    for (String fileName : fileList) {
                        if (fileName.equals("shared_prefs")){
                            File folder = new File(app, fileName);
                            deleteSharedPrefsExcept(folder);
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes children before their folder, because File.delete fails on a non-empty directory.
     * Returns false at the first failure and leaves the remaining entries in place.
     */
    public static boolean deleteRecursive(File path) {
        if (path != null && path.isDirectory()) {
            String[] fileList = path.list();
            if (fileList != null) {
                for (String file : fileList) {
                    boolean result = deleteRecursive(new File(path, file));
                    if (!result) {
                        return false;
                    }
                }
            }
        }
        return path.delete();
    }

    /**
     * Counts only top-level plain files, the same set that clearOfflineDatabase removes, so the
     * figure in the dialog matches what is deleted.
     */
    private int getOfflineDatabaseSize() {
        int databasesSize = 0;
        DictionaryManager instance = DictionaryManager.getInstance(this);
        String dataDirectory = instance.getDataDirectory();
        String[] folders = new File(dataDirectory).list();
        if (folders != null) {
            for (String subFolder : folders) {
                File folder = new File(dataDirectory + "/" + subFolder);
                if (!folder.isDirectory()) {
                    databasesSize += folder.length();
                }
            }
        }
        return databasesSize;
    }

    /**
     * Recursive total of file lengths below dir; unreadable folders count as zero.
     */
    private long getDirectorySize(File dir) {
       long size = 0;
       if (dir != null) {
           String[] files = dir.list();
           if (files != null) {
               for (String fileName: files) {
                   File file = new File(dir, fileName);
                   size += file.isDirectory() ? getDirectorySize(file) : file.length();
               }
           }
       }
       return size;
    }

    /**
     * Only COUNTER_PREFERENCES.xml is kept when preferences are cleared.
     */
    private boolean isCounterPrefs(String name){
         switch (name){
             case "COUNTER_PREFERENCES.xml":
                 return true;
         }
         return false;
    }

    /**
     * The confirm button runs the full deletion. Cancel has an empty handler, so the dialog just
     * closes.
     */
    private void showDeleteAppDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete app data?");
        builder.setMessage("All this app's data will be deleted permanently. This includes all favourites, recents, settings, offline database, etc.");
        builder.setPositiveButton(ResourceIdBlock.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleteAppData();
            }
        });
        builder.setNegativeButton(ResourceIdBlock.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showDeleteDatabaseDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete offline database?");
        // Computed again each time the dialog opens, so the message shows the current size.
        int dbSize = getOfflineDatabaseSize();
        builder.setMessage(String.format("%.2f", (float)dbSize / (1024 * 1024)) + " MB will be deleted.");
        builder.setPositiveButton(ResourceIdBlock.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleteOfflineDatabase();
            }
        });
        builder.setNegativeButton(ResourceIdBlock.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Deletes every top-level entry of the app directory except lib, shared_prefs and files; the
     * last two are handled earlier by their own methods.
     */
    public void deleteOtherAppData(){
        File cache = getCacheDir();
        File app = new File(cache.getParent());
        if (app.exists()) {
            String[] fileList = app.list();
            for (String fileName: fileList) {
                if (!fileName.equals("lib") && !fileName.equals("shared_prefs") && !fileName.equals("files")){
                    deleteRecursive(new File(app, fileName));
                }
            }
        }
    }

    /**
     * Walks the tree children first and deletes each entry unless its own name contains firebase.
     * A kept folder still has its contents deleted: files/firebase_x/a.dat loses a.dat but keeps
     * firebase_x, and then files itself stays because it is not empty.
     */
    public void deleteFilesExceptFirebase(File dir){
         if (dir != null && dir.isDirectory()) {
             String[] children = dir.list();
             if (children != null) {
                 for (String child: children) {
                     deleteFilesExceptFirebase(new File(dir, child));
                 }
             }
         }
        if (dir != null && !dir.getName().contains("firebase")) {
            dir.delete();
        }
     }

     /**
      * Same walk, keeping the counter preferences file. shared_prefs itself is removed only when
      * nothing is left inside it.
      */
     public void deleteSharedPrefsExcept(File dir){
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child: children) {
                    deleteSharedPrefsExcept(new File(dir, child));
                }
            }
        }
        if (dir != null && !isCounterPrefs(dir.getName())) {
            dir.delete();
        }
     }

    /**
     * Size of the directory above the cache directory, or 0 when that directory cannot be found.
     */
    public long getAppDataSize() {
        File cache = getCacheDir();
        if (cache != null && cache.exists() && cache.getParent() != null) {
            File app = new File(cache.getParent());
            if (app.exists()) {
               return getDirectorySize(app);
            }
        }
       return 0;
    }

    @Override
    public void onClick(View v) {
        if (v == deleteDbButton){
            showDeleteDatabaseDialog();
        } else if (v == deleteAppButton){
            showDeleteAppDialog();
        }
    }
}
