/*
 * Integer status constants for an album: 1 marks online and 0 marks offline.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class AlbumStatusType {

      public static final int STATUS_ONLINE = 1;

      public static final int STATUS_OFFLINE = 0;


}
