/*
 * Builds a remote-control key request with data type 4000. It carries a key type and a value, plus
 * any code/value options added through addOption before getByte is called. The body is 9 fixed
 * bytes plus 5 bytes per option.
 */
package kr.tj.modcom.socket.packet.structs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import kr.tj.modcom.socket.packet.PacketManager;
import kr.tj.modcom.socket.packet.structs.i.IRequestPacket;

public class ReqRemoconPackage  implements IRequestPacket {
    /**
     * 9 = 4 for the key type int + 4 for the value int + 1 for the option count byte.
     */
    public static final int SIZE = 9;

    int _keyType;
    int _value;
    List<RemoconOption> _options = new ArrayList<RemoconOption>();

    public ReqRemoconPackage(int mKeyType, int mValue) {
        _keyType = mKeyType;
        _value = mValue;
	}

    /**
     * Options are appended in call order, and only those added before getByte are included.
     */
    public void addOption(byte mCode, int mValue) {
        _options.add(new RemoconOption(mCode, mValue));
    }

    @Override
    public byte[] getByte() {
        // With two options the body is 9 + 2*5 = 19 bytes.
        int _bodySize = SIZE + (RemoconOption.SIZE * _options.size());
        ByteBuffer _body = PacketManager.getInstance().createReqPacketHeaderForDataType(4000, (byte)1, _bodySize);

        _body.putInt(_keyType);
        _body.putInt(_value);
        // The option count travels as a single byte ahead of the options.
        _body.put((byte)_options.size());
        for (RemoconOption opt : _options) {
            _body.put(opt.getByte());
        }

        return _body.array();
    }

    private class RemoconOption {
        public static final int SIZE = 5;

        byte _optionCode = 0;
        int _optionValue = 0;

        public RemoconOption(byte mCode, int mValue) {
            _optionCode = mCode;
            _optionValue = mValue;
        }

        public byte[] getByte() {
            ByteBuffer b = ByteBuffer.allocate(5);
            // Each option's value is encoded little-endian inside its own 5-byte buffer,
            // independent of the byte order of the outer body buffer.
            b.order(ByteOrder.LITTLE_ENDIAN);
            b.put(_optionCode);
            b.putInt(_optionValue);
            return b.array();
        }
    }
}
