package com.qq.gdt.action.entity;

/**
 * A reported record, as ReportClient.ResultListener names them.
 */
public class ReportItem {
}
