package ph.raldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ph.raldevel.common.GlobalVar;
import standin.DeviceStandIn;

// J7, J8, J9, J10, J18: the device link from MainActivity against the device and web-service stand-ins.
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppRunner.startWeb();
		AppRunner.grantPermissions();
		main = (MainActivity) AppRunner.startApp();
	}

	@Test
	public void connectsAndDisconnects() throws Exception {
		DeviceStandIn device = DeviceLink.connect(main);
		assertTrue(device.isConnected());
		assertEquals("TKR0373000421", GlobalVar.getInstance().get_banjugiInfo().get_serialNumb());
		DeviceLink.disconnect(main);
	}
}
