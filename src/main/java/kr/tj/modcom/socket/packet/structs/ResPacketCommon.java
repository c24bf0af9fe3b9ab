/*
 * Result codes for the parsers. CHECK_VALUE_* values come from packet-level byteToObject methods
 * and CHECK_OBJECT_* values from inner records' parse methods, so callers must compare against the
 * matching family.
 */
package kr.tj.modcom.socket.packet.structs;

public class ResPacketCommon {
	public final static int CHECK_VALUE_OK = 0;
	public final static int CHECK_VALUE_PARSE_ERR = 1;
	public final static int CHECK_VALUE_CMD_ERR = 2;
	public final static int CHECK_VALUE_PACKET_TYPE_ERR = 3;
	public final static int CHECK_VALUE_BODY_TYPE_ERR = 4; 
	public final static int CHECK_OBJECT_PARSE_OK = 5;
	public final static int CHECK_OBJECT_PARSE_ERR = 6;
	
}
