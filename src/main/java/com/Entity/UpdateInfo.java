package com.Entity;

/**
 * Update information held by DataMgr; nothing reads its members yet.
 */
public class UpdateInfo {
}
