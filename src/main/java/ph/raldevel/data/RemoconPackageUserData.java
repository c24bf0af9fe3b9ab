/*
 * Immutable pair of two integers, a key type and a value, fixed at construction with no setters.
 */
package ph.raldevel.data;

public class RemoconPackageUserData {
    private int _keyType;
    private int _value;

    public RemoconPackageUserData(int _keyType, int _value) {
        this._keyType = _keyType;
        this._value = _value;
    }

    public int get_keyType() {
        return _keyType;
    }

    public int get_value() {
        return _value;
    }

}
