package com.talmetec.api2.download;

public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }
}
