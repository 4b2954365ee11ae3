/*
 * Single constant, put into each report body by Uploader.
 */
package com.qq.gdt.action;

/**
 * The channel the app is distributed through; sent with each report.
 */
public enum ChannelType {
    CHANNEL_TENCENT
}
