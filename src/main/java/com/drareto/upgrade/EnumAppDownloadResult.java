/*
 * The outcomes a download can report through the result callback.
 */
package com.drareto.upgrade;

public enum EnumAppDownloadResult{
    Download_Success,
    Download_Cancel,
    Download_Error,
}
