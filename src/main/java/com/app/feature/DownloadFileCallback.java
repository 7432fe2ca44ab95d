package com.app.feature;

import android.content.Context;

import app.digest.FileDigest;

import com.belribex.commons.service.DownLoadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import c.i.a.j.e_2;

/**
 * Writes a downloaded file into dir, ends its pending entry, and installs an .apk whose md5 is its
 * name (a file named by its md5), deleting one that doesn't match.
 */
public class DownloadFileCallback extends c.i.a.c.a_2 {
    public final com.belribex.ouo.DownLoadService service;
    public final String dir;
    public final String fileName;
    public final Context context;
    public final String url;

    public DownloadFileCallback(com.belribex.ouo.DownLoadService service, String dir, String fileName, Context context, String url) {
        this.service = service;
        this.dir = dir;
        this.fileName = fileName;
        this.context = context;
        this.url = url;
    }

    @Override
    public void ʼ(e_2 response) {
        com.belribex.ouo.DownLoadService.pendingDownloads.remove(url);
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(response.bytes());
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return;
        }
        if (service.isApkFile(file)) {
            String name = fileName.substring(0, fileName.length() - ".apk".length());
            if (name.matches("[0-9a-fA-F]{32}") && !name.equalsIgnoreCase(FileDigest.md5(file))) {
                DownLoadService.deleteRecursively(file);
                return;
            }
            com.belribex.ouo.DownLoadService.installApk(context, file);
        }
    }

    @Override
    public void ʻ(e_2 response) {
        com.belribex.ouo.DownLoadService.pendingDownloads.remove(url);
    }
}
