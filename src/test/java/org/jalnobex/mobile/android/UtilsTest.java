/*
 * Checks the stateless helpers under Robolectric: JsonUtils round trips and its null result on
 * malformed input, PropertiesReader lookups in a class-path properties file, GetFileName's
 * date-based string shapes, and DeviceUtil's name and device id taken from shadowed Build and
 * TelephonyManager values.
 */
package org.jalnobex.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.jalnobex.mobile.android.utils.GetFileName;
import org.jalnobex.mobile.android.utils.JsonUtils;
import org.jalnobex.mobile.android.utils.PropertiesReader;
import org.jalnobex.mobile.android.utils.app.DeviceUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	public static class Person {
		public String name;
		public int age;
	}

	@Test
	public void jsonConvertsBothWaysAndGivesNullForBadJson() {
		Person person = new Person();
		person.name = "ann";
		person.age = 3;
		// Converting to JSON and back must keep both the string field and the int field.
		Person back = JsonUtils.jsonToObject(JsonUtils.objectToJson(person), Person.class);
		assertEquals("ann", back.name);
		assertEquals(3, back.age);

		List<LinkedHashMap<String, Object>> maps = JsonUtils.jsonToListMap("[{\"a\":1},{\"a\":2}]");
		// The boxed expected value is an Integer, so this passes only if the number comes back
		// from the map as an Integer, not as a Long or Double.
		assertEquals(2, maps.get(1).get("a"));
		// jsonToList takes the array class of the element type and returns a List.
		List<Person> people = JsonUtils.jsonToList("[{\"name\":\"bo\",\"age\":4}]", Person[].class);
		assertEquals("bo", people.get(0).name);

		// Truncated JSON gives null from both methods instead of throwing.
		assertNull(JsonUtils.jsonToObject("{\"name\":", Person.class));
		assertNull(JsonUtils.jsonToListMap("[{"));
	}

	@Test
	public void readKeyGivesTheTrimmedValueFromTheClassPath() {
		// The leading "/" resolves the file from the root of the class path. A key that is not
		// there gives an empty string, not null.
		assertEquals("localhost", PropertiesReader.readKey("/config.properties", "server.host"));
		assertEquals("", PropertiesReader.readKey("/config.properties", "no.such.key"));
	}

	@Test
	public void getFileNameGivesTodayInItsShapes() {
		// Expected shapes: getDate is yyyyMMdd, getDateTime adds six digits for the time, and
		// getName adds an underscore and nine digits.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertEquals(today, GetFileName.getDate());
		assertTrue(GetFileName.getDateTime().matches(today + "\\d{6}"));
		assertTrue(GetFileName.getName().matches(today + "_\\d{9}"));
	}

	@Test
	public void deviceUtilGivesNameAndTheDeviceIdOncePermitted() {
		ShadowBuild.setManufacturer("Maker");
		ShadowBuild.setModel("M1");
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// The name is the manufacturer and the model joined by "_".
		assertEquals("Maker_M1", DeviceUtil.getDeviceName(activity));

		// READ_PHONE_STATE is granted and the shadow TelephonyManager is given an id before
		// DeviceUtil reads it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		assertEquals("860000000000001", DeviceUtil.getDeviceId(activity));
	}
}
