/*
 * Drives a Wi-Fi Direct discover-and-connect sequence as a polled state machine: run calls
 * manageWifiWork once a second, and the integer _status picks the step. WifiP2pManager callbacks,
 * delivered on the main looper, advance the machine by writing _status, as do outside callers of
 * setStatus and selectDevice. setStatus also stamps _delayTime, which the timeout states read.
 * Found peers are filtered by primary device type and an optional name list. When one peer remains
 * it is connected automatically; when several remain they are offered to the service listener for
 * selectDevice. Results reach IWifiToServiceListener as integer codes, and most end paths park the
 * machine at 900 (stopped) or 1000 (connected).
 */
package kr.tj.modcom.wifip2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import java.util.ArrayList;
import java.util.List;

import kr.tj.modcom.util.TjLog;

public class WifiDirectMgrThread extends Thread {
    private static final String TAG = "WifiMgrThread";

    /**
     * Two textual forms of a primary device type; getWifiP2pDeviceByName keeps a peer only when
     * its primaryDeviceType equals one of them exactly.
     */
    public final String DEVICE_TYPE = "8-0050F204-5"; // Miracast Supported Device (Miracaster/Receiver)
    public final String DEVICE_TYPE2 = "00080050F2040005";

    public final static int COMPARE_ITEM_FIRST = 0;
    public final static int COMPARE_ITEM_NAME = 1;

    public final static int COMPARE_WAY_CONTAIN = 0; // through all items and find the items that contain the strings
    public final static int COMPARE_WAY_EQUAL = 1; // case sensitive equal compare

    /**
     * Start time for the timeout states 14, 25, 103 and 999; written by setStatus and
     * setCurrentTime and compared with System.currentTimeMillis in manageWifiWork.
     */
    private long _delayTime = 0;

    /**
     * Refilled by the peer listener and then filtered in place by state 24, so afterwards it holds
     * only the candidates that selectDevice searches.
     */
    private List<WifiP2pDevice> _peers;
    /**
     * Names of wanted peers; when empty, name matching is skipped and only the device type filter
     * applies.
     */
    private ArrayList<String> _wantConnectionList;
    /**
     * Any value other than COMPARE_WAY_CONTAIN falls into the equality branch of
     * checkWifiP2pDeviceByName.
     */
    private int _compareWay;

    private IntentFilter _wifiDirectReceiverIntentFilter;
    private BroadcastReceiver _wifiDirectReceiver;

    private WifiP2pManager _wifiMgr;
    private WifiP2pManager.Channel _channel;

    private WifiMgrChannelListener _channelListener;
    private WifiMgrDiscoverActionListener _wifiMgrDiscoverActionListener;
    private WifiMgrRequestPeerListener _requestPeersListener;
    private WifiMgrConnectionInfoListener _connectionInfoListener;
    private WifiMgrPeerConnectActionListener _peerConnectActionListener;

    private Context _context;
    /**
     * Current step of the state machine; written on this thread, on the main looper by the
     * listeners, and by callers of setStatus and selectDevice.
     */
    private int _status;

    /**
     * Set by endConnection or setKillSign; run checks it only after each sleep.
     */
    private boolean _killSign = false;

    private WifiP2pDevice _selectedWifiDevice = null;
    private WifiP2pDevice _myDevice = null; // my device(MobileCast) information
    private WifiP2pInfo _connInfo = null; // my device(MobileCast) connection information

    private IWifiToServiceListener _serviceListener = null;

    // 생성자
    public WifiDirectMgrThread(Context mContext, ArrayList<String> mConDeviceList, int mCompareWay) {
        // Builds the filter for four Wi-Fi P2P broadcasts, creates one instance of each listener
        // and initializes the channel on the main looper, so every WifiP2pManager callback runs on
        // the main thread rather than on this one. Ending at status 1 makes the first pass of run
        // check Wi-Fi instead of re-initializing the channel.
        _context = mContext;
        _status = 0;
        _peers = new ArrayList<WifiP2pDevice>();
        _wantConnectionList = mConDeviceList;
        _compareWay = mCompareWay;

        _wifiDirectReceiverIntentFilter = new IntentFilter();
        _wifiDirectReceiverIntentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        _wifiDirectReceiverIntentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        _wifiDirectReceiverIntentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        _wifiDirectReceiverIntentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        _channelListener = new WifiMgrChannelListener();
        _wifiMgrDiscoverActionListener = new WifiMgrDiscoverActionListener();
        _requestPeersListener = new WifiMgrRequestPeerListener();
        _connectionInfoListener = new WifiMgrConnectionInfoListener();
        _peerConnectActionListener = new WifiMgrPeerConnectActionListener();
        _wifiMgr = (WifiP2pManager) (_context.getSystemService(Context.WIFI_P2P_SERVICE));

        _channel =  _wifiMgr.initialize(_context, _context.getMainLooper(), _channelListener);

        registerWifiBroadcastReceiver();

        _status = 1;
    }

    public WifiDirectMgrThread(Context mContext) {
        // An empty name list means only the device type filter is applied to found peers.
        this(mContext, new ArrayList<String>(), WifiDirectMgrThread.COMPARE_WAY_EQUAL);
    }

    public void run() {
        // Thread.interrupted clears the flag it reads; an interrupt that arrives during sleep is
        // caught below and also ends the loop.
        while (!Thread.interrupted()) {
            manageWifiWork();
            try {
                sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                TjLog.d("WifiDirectMgrThread interruptedException");
                break;
            }
            if(_killSign == true) {break;}
        }
    }


    // listener for notifying the result of this thread to somewhere
    public void setServiceListener(IWifiToServiceListener mListener) {
        _serviceListener = mListener;
    }

    private void registerWifiBroadcastReceiver() {
        _wifiDirectReceiver = new WifiDirectHostBroadcastReceiver(this);
        _context.registerReceiver(_wifiDirectReceiver, _wifiDirectReceiverIntentFilter);
    }

    // 실제로 동작하는 부분
    private void manageWifiWork() {
        switch (_status) {
            case 0:
                // Manager는 이미 생성자에서 생성됨
                _channel = _wifiMgr.initialize(_context, _context.getMainLooper(), _channelListener);
                // Reached from 103 after the radio restarts: a fresh channel is made, then
                // discovery starts on the next pass.
                _status = 4;
                break;

            case 1:
                TjLog.d(TAG, "Making chanel");
                // While Wi-Fi is enabled, the status stays at 1 until another writer changes it; a
                // disabled radio sends the machine into the restart path at 102.
                if (isWifiOn() == false)
                    _status = 102;
                break;

            case 2: // channel disconnected
                // The channel is lost, so pending requests and any group are dropped, listener
                // code 0 is sent and the machine stops at 900.
                disconnect();
                if (_serviceListener != null)
                    _serviceListener.onCallback(0, null);
                _status = 900;
                break;

            case 4: // start peer discovery
                _wifiMgr.discoverPeers(_channel, _wifiMgrDiscoverActionListener);
                // State 11 has no case, so it is logged by default until the discovery listener
                // moves it to 14 on success or to 12 on failure.
                setStatus(11);
                break;

            case 12: // peer discovery failed
                if (_serviceListener != null)
                    _serviceListener.onCallback(4, null);
                _status = 900;
                break;

            case 14: // peer discovery started
                // The start is stamped in the discovery listener's onSuccess. If discovery starts
                // at t=0 and is checked at t=31000 ms, pending requests are cancelled and state 12
                // reports code 4.
                if (System.currentTimeMillis() - _delayTime > 30 * 1000) {
                    cancelConnectionRequest(); // peer 탐색 취소
                    _status = 12;
                }
                break;

            case 21:
                // State 23 has no case; WifiMgrRequestPeerListener replaces it with 24 or 29.
                _wifiMgr.requestPeers(_channel, _requestPeersListener);
                _status = 23;
                break;

            case 24: // peer list received
                // Set to 25 first so that, when several peers remain, the machine waits for
                // selectDevice; the none and one branches overwrite it with 26.
                _status = 25;
                _selectedWifiDevice = null;
                // Zero peers leaves _selectedWifiDevice null, which state 26 turns into the
                // no-peer path at 29.
                int peerSize = getWifiP2pDeviceByName();
                if (peerSize <= 0) {
                    _status = 26;
                } else if (peerSize == 1) {
                    _selectedWifiDevice = _peers.get(0);
                    _status = 26;
                } else {
                    if (_serviceListener != null)
                        _serviceListener.onCallback(100, _peers); // 피어가 여러개 찾아졌을 때만 리스트 콜백
                }
                break;

            case 25: // waiting for selectDevice()
                // The 10 s window counts from the last stamp of _delayTime; a selectDevice call
                // within it moves the machine to 26 or 27.
                if (System.currentTimeMillis() - _delayTime > 10 * 1000) {
                    disconnect();
                    _status = 900;
                    if (_serviceListener != null)
                        _serviceListener.onCallback(7, null); // 시간초과 알림
                }
                break;

            case 26: // connect to the selected peer
                if (_selectedWifiDevice != null) {
                    if (_serviceListener != null)
                        _serviceListener.onCallback(6, null);
                    // Push-button WPS, so no PIN is involved; the chosen peer's deviceAddress is
                    // the only target that is set.
                    WifiP2pConfig config = new WifiP2pConfig();
                    config.deviceAddress = _selectedWifiDevice.deviceAddress;
                    config.wps.setup = WpsInfo.PBC;
                    _wifiMgr.connect(_channel, config, _peerConnectActionListener);
                    setCurrentTime();
                    // 32 and 34 are idle states. The connect listener turns a failure into 33, and
                    // state 41 is reached only through setStatus.
                    setStatus(32);
                } else
                    _status = 29;

                break;

            case 27: // no device selected
                if (_serviceListener != null)
                    _serviceListener.onCallback(8, null);
                _status = 900;
                break;

            case 29: // no peer found
                if (_serviceListener != null)
                    _serviceListener.onCallback(4, null);
                // The list is emptied and any pending connect is cancelled before stopping, so a
                // later selectDevice finds nothing to match.
                _peers.clear();


                cancelConnectionRequest();
                _status = 900;


                break;

            case 32:
            case 34:
                break;

            case 33: // peer connection failed
                disconnect();
                if (_serviceListener != null)
                    _serviceListener.onCallback(19, null);

                _status = 900;
                break;

            case 41:
                // 연결 후 해당 패킷이 다시 한번 들어오는 경우 방지및
                // 연결 여부 TRUE 처리
                _bfConnState = true;
                // The info arrives later on the main looper, where WifiMgrConnectionInfoListener
                // stores it and sets 51, 52 or 53. The 42 written here is replaced in this same
                // pass by the fall-through to 1000.
                _wifiMgr.requestConnectionInfo(_channel, _connectionInfoListener);
                _status = 42;
                // falls through
            case 51: // connected as group owner
                // A group-owner result parks at 1000 without any listener callback.
                _status = 1000;
                break;

            case 49: // disconnected
                // Clears the flag set in state 41, so is_bfConnState reports false after a
                // disconnection.
                _bfConnState = false;
                _status = 900;
                if (_serviceListener != null)
                    _serviceListener.onCallback(2, null);
                break;

            case 52: // connected as group client
                if (_serviceListener != null)
                    _serviceListener.onCallback(3, new WifiDirectInfo(_myDevice, _connInfo));

                _status = 1000;
                break;

            case 53:
                TjLog.d(TAG, "# STATUS_CONNECTED_TO_UNKNOWN : Unknown peer. Discover peers again...");
                /**
                 *  적절하지 않은 Mobile cast peer와의 연결 시도가 되었다면,
                 *  연결을 종료하고, Discover를 재실행 시킨다
                 */
                disconnect();
                _status = 4;
                break;

            case 101:
                // Only reachable through setStatus; it forces a radio off-on cycle through 102.
                turnOffWifi();
                _status = 102;
                break;

            case 102:
                // Retried each second until the radio reports enabled; setStatus then stamps the
                // start of the 10 s settle wait in 103.
                turnOnWifi();
                if (isWifiOn() == true) {
                    setStatus(103);
                }
                break;

            case 103:
                if (System.currentTimeMillis() - _delayTime > 10 * 1000) {
                    // Back to 0 to re-initialize the channel on the restarted radio before
                    // discovery.
                    _status = 0;
                }
                break;

            case 999:
                // Only reachable through setStatus, which stamps the start; 10 s later the machine
                // gives up with code 11.
                if (System.currentTimeMillis() - _delayTime > 10 * 1000) {
                    _status = 900;
                    if (_serviceListener != null)
                        _serviceListener.onCallback(11, null);
                }
                break;

            case 1000:
                break;

            default:
                // 900 has no case, so a stopped machine logs its status here on every pass until
                // run ends.
                TjLog.d(TAG, "WifiDirecMgrThread Else Status : " + _status);
                break;
        }
    }


    private void turnOnWifi() {
        WifiManager wifiMgr = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
        // No call while enabling, enabled or disabling; a radio that is still shutting down is
        // retried on the next pass of state 102.
        if (wifiMgr.getWifiState() != WifiManager.WIFI_STATE_ENABLING && wifiMgr.getWifiState() != WifiManager.WIFI_STATE_ENABLED && wifiMgr.getWifiState() != WifiManager.WIFI_STATE_DISABLING) {
            wifiMgr.setWifiEnabled(true);
            TjLog.d(TAG, "# Turn on WiFi.");

        }
    }

    private void turnOffWifi() {
        WifiManager wifiMgr = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
        wifiMgr.setWifiEnabled(false);
        TjLog.d(TAG, "# Turn off WiFi.");
    }



    private boolean isWifiOn() {
        WifiManager wifiMgr = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
        // Only the fully enabled state counts; a radio that is still enabling returns false.
        return wifiMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }


    private boolean checkWifiP2pDeviceByName(String mDeviceName) {
        // Returns true on the first wanted string that matches, and an empty list matches nothing.
        // In contain mode the name "TV-Living" matches the entry "TV"; equal mode needs
        // "TV-Living" exactly, with the same case.
        if (_compareWay == WifiDirectMgrThread.COMPARE_WAY_CONTAIN) {
            for (String con : _wantConnectionList) {
                if (mDeviceName.contains(con))
                    return true;
            }

            return false;
        } else {
            for (String con : _wantConnectionList) {
                if (mDeviceName.equals(con))
                    return true;
            }
            return false;
        }
    }


    private int getWifiP2pDeviceByName() {
        int peerSize = _peers.size();
        if (_wantConnectionList.size() > 0) {
            // Walks from the end so that removing index i never shifts an entry still to be
            // visited. With three peers where only index 1 fails, index 2 is kept, index 1 is
            // removed, and index 0 is then checked at its unchanged position.
            for (int i = peerSize - 1; i >= 0; i--) {
                TjLog.d(TAG, "Peer #" + i);
                TjLog.d(TAG, "Name = " + _peers.get(i).deviceName);
                TjLog.d(TAG, "Address = " + _peers.get(i).deviceAddress);
                TjLog.d(TAG, "Primary type = " + _peers.get(i).primaryDeviceType);

                // A peer is kept only if its name matches and its type equals one of the two type
                // strings; the empty if-body means keep.
                if (checkWifiP2pDeviceByName(_peers.get(i).deviceName) == true &&
                        (_peers.get(i).primaryDeviceType.equals(DEVICE_TYPE) || _peers.get(i).primaryDeviceType.equals(DEVICE_TYPE2))) {
                } else {
                    _peers.remove(i);
                }
            }
        } else // DeviceName 이 없는 경우 Type값이 같으면 모두 포함
        {
            for (int i = peerSize - 1; i >= 0; i--) {
                TjLog.d(TAG, "Peer #" + i);
                TjLog.d(TAG, "Name = " + _peers.get(i).deviceName);
                TjLog.d(TAG, "Address = " + _peers.get(i).deviceAddress);
                TjLog.d("Peer Address = " + _peers.get(i).deviceAddress);
                TjLog.d(TAG, "Primary type = " + _peers.get(i).primaryDeviceType);

                if (_peers.get(i).primaryDeviceType.equals(DEVICE_TYPE) || _peers.get(i).primaryDeviceType.equals(DEVICE_TYPE2)) {
                } else {
                    _peers.remove(i);
                }
            }
        }

        // The count after filtering; state 24 branches on zero, one or more.
        return _peers.size();
    }



    /**
     * Selection을 통한 WifiP2pDevice 설정 (사용자 선택)
     */
    public void selectDevice(String mSelectedName) {
        // A null choice sends the machine to 27, which reports code 8 and stops.
        if (mSelectedName == null){
            _status = 27;
            return;
        }else {
            // Exact, case-sensitive name match against the filtered list, and the first match
            // wins. With no match, _status is left unchanged, so state 25 runs on until its
            // timeout.
            for (WifiP2pDevice peer : _peers) {
                if (peer.deviceName.equals(mSelectedName)) {
                    _selectedWifiDevice = peer;
                    _status = 26;
                    break;
                }
            }
        }
    }


    /**
     * ****************************************************************************
     * Connection process
     * ****************************************************************************
     */
    public void disconnect() {
        // Both requests are asynchronous and their results are only logged, so disconnect returns
        // before the framework acts.
        cancelConnectionRequest();
        removeGroup();
    }

    private void cancelConnectionRequest() {
        if (_channel != null && _wifiMgr != null)
            _wifiMgr.cancelConnect(_channel, new WifiP2pManager.ActionListener() {

                @Override
                public void onSuccess() {
                    TjLog.d(TAG, "cancel Connection");

                }

                @Override
                public void onFailure(int reasonCode) {
                    TjLog.d(TAG, "cancel Connection:" + reasonCode);

                }
            });
    }

    private void removeGroup() {
        if (_channel != null && _wifiMgr != null)
            _wifiMgr.removeGroup(_channel, new WifiP2pManager.ActionListener() {

                @Override
                public void onFailure(int reasonCode) {
                    TjLog.d(TAG, "removeGroup fail :" + reasonCode);

                }

                @Override
                public void onSuccess() {
                    TjLog.d(TAG, "removeGroup onSuccess!!");
                }
            });
    }

    /**
     * ****************************************************************************
     * Inner Class
     * ****************************************************************************
     */
    public class WifiMgrChannelListener implements WifiP2pManager.ChannelListener {

        public void onChannelDisconnected() {
            // Set on the main looper; the next pass of run handles state 2.
            _status = 2;
            TjLog.d("chanel disconnected");
        }
    }


    // WifiP2pActionListener
    public class WifiMgrDiscoverActionListener implements WifiP2pManager.ActionListener {
        @Override
        public void onSuccess() {
            // Stamps the start of the 30 s limit checked in state 14.
            setCurrentTime();
            _status = 14;
        }


        public void onFailure(int reasonCode) {
            setStatus(12);
        }
    }

    public class WifiMgrRequestPeerListener implements WifiP2pManager.PeerListListener {
        @Override
        public void onPeersAvailable(WifiP2pDeviceList peers) {
            // Replaces rather than merges, so _peers reflects only the latest list from the
            // framework.
            _peers.clear();
            _peers.addAll(peers.getDeviceList());
            if (_peers.size() == 0) {
                _status = 29;
            } else {
                _status = 24;
            }

        }
    }

    /**
     * ****************************************************************************
     * Inner Class
     * ****************************************************************************
     */
    public class WifiMgrConnectionInfoListener implements WifiP2pManager.ConnectionInfoListener {
        @Override
        public void onConnectionInfoAvailable(final WifiP2pInfo info) {
            TjLog.d(TAG, "onConnectionInfoAvailable");
            _connInfo = info;
            // A formed group as owner gives 51, as client gives 52, and no group gives 53, which
            // disconnects and rediscovers.
            if (info.groupFormed && info.isGroupOwner) {
                TjLog.d(TAG, "# STATUS_CONNECTED_GROUP_AS_OWNER : ");
                _status = 51;
            } else if (info.groupFormed) {
                TjLog.d(TAG, "# STATUS_CONNECTED_GROUP_AS_CLIENT : ");
                _status = 52;

                String groupOwnerAddress = info.groupOwnerAddress.getHostAddress();
                String connectionState = ", Group Owner : " + ((info.isGroupOwner) ? "yes" : "no");
                TjLog.d(TAG, "# Group Owner IP - " + groupOwnerAddress);
                TjLog.d(TAG, "# " + connectionState);
            } else {
                _status = 53;
            }
        }
    }


    /**
     * ****************************************************************************
     * Inner Class
     * ****************************************************************************
     */
    public class WifiMgrPeerConnectActionListener implements WifiP2pManager.ActionListener {
        @Override
        public void onSuccess() {
            TjLog.d(TAG, "STATUS_CONNECT_PEER_SUCCESS : Peer connection established !!");
            // 34 has no timeout of its own, so the machine waits idle there.
            setCurrentTime();
            _status = 34;

        }

        public void onFailure(int reasonCode) {
            TjLog.d(TAG, "STATUS_CONNECT_PEER_FAILED : Peer connection Failed : " + reasonCode);

            _status = 33;
        }
    }

    public void setStatus(int mStatus) {
        // Every call restarts the timeout clock, so any timed state entered through here begins a
        // fresh window.
        _status = mStatus;
        setCurrentTime();
    }


    public int getStatus() {
        return _status;
    }


    private void setCurrentTime() {
        _delayTime = System.currentTimeMillis();
    }


    public void endConnection() {
        // The listener is cleared first, so no callback fires during teardown. Unregistering the
        // same receiver a second time throws IllegalArgumentException, so this must run only once.
        _serviceListener = null;
        _context.unregisterReceiver(_wifiDirectReceiver);
        disconnect();
        // The interrupt wakes the sleep, and the flag stops a loop whose pass has already passed
        // its sleep.
        _killSign = true;
        if (this.isAlive()) {
            this.interrupt();
        }
    }



    /**
     * True from state 41 until state 49 or set_bfConnState sets it back; the class itself never
     * reads it.
     */
    private boolean _bfConnState = false;


    public boolean is_bfConnState() {
        return _bfConnState;
    }

    public void set_bfConnState(boolean nbfConn) {
        this._bfConnState = nbfConn;
    }

    public void set_myDevice(WifiP2pDevice mMyDeviceInfo) {
        // Bundled into WifiDirectInfo for callback code 3 in state 52.
        this._myDevice = mMyDeviceInfo;
    }

    /**
     * Stops run after its current sleep, without unregistering or disconnecting as endConnection
     * does.
     */
    public void setKillSign(boolean is){
        _killSign = is;
    }



    /**
     * Carries this device's info and the group info with callback code 3; both are fixed at
     * construction.
     */
    public static class WifiDirectInfo {
        private WifiP2pDevice nMyDevice = null;
        private WifiP2pInfo nConnInfo = null;

        public WifiDirectInfo(WifiP2pDevice mMy, WifiP2pInfo mConnInfo) {
            this.nMyDevice = mMy;
            this.nConnInfo = mConnInfo;
        }

        public WifiP2pDevice getnMyDevice() {
            return nMyDevice;
        }

        public WifiP2pInfo getnConnInfo() {
            return nConnInfo;
        }
    }
}
