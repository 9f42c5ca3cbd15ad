package com.elbenia.service;

/**
 * 下载进度侦听接口
 */
public abstract interface DownloadProgressListener
{
  /**
   * @param downloadSize 下载进度 
   */
  public abstract void onDownloadSize(int downloadSize);
}
