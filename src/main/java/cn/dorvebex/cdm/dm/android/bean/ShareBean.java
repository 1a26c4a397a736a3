/*
 * Holds share settings in public fields that callers assign directly: text, links, a remote or
 * local image, a file path, Bitmap data and Wx values.
 */
package cn.dorvebex.cdm.dm.android.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 分享实体类
 */
public class ShareBean implements Serializable {

    public String site;// 分享至

    public String title; // 分享标题

    public String description; // 分享内容

    public String siteUrl; // 分享页链接

    public String imageUrl; // 分享图片链接

    public String imagePath; // 分享图片本地路径

    public String url; // 分享的链接

    public Integer shareType; // 分享类型

    public String filePath;

    public Bitmap imageData;

    public String WxPath;

    public String WxUserName;

}
