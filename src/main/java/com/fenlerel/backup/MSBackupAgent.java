/*
 * Backs up two shared-preference files through the Android backup service. onCreate registers one
 * SharedPreferencesBackupHelper under a fixed key, and requestBackup tells the system that data
 * changed. The backup and restore callbacks leave the work to BackupAgentHelper, which routes
 * entities to that helper.
 */
package com.fenlerel.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class MSBackupAgent extends BackupAgentHelper
{
    @Override
    public void onCreate()
    {
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(
                this, getPreferenceNames());
        // Restore finds the helper by this key, so renaming it stops older backups from being
        // restored into these files.
        addHelper("MS_PREFS_BACKUP_KEY", helper);
    }

    public static String[] getPreferenceNames()
    {
        // A new array is built on each call, and adding a name here includes that file in later
        // backups.
        String []a = new String[] {"oxford-translator-bookmarks",
                                   "COUNTER_PREFERENCES",};

        return a;
    }

    public static void requestBackup(Context ctx)
    {
        BackupManager bm = new BackupManager(ctx);
        // tells Android something changed so it will call our BackupAgent for a backup
        bm.dataChanged();
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        super.onBackup(oldState, data, newState);
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        super.onRestore(data, appVersionCode, newState);
    }
}
