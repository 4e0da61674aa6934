/*
 * Declares the device-storage commands on the applications server's "/events" resource. They keep
 * non-personal device data as string values under string id keys. The commands store one pair,
 * store a map of pairs, load one by id, list a page, and remove by id. Single loads and listings
 * come back wrapped in DeviceDataResult. Each command is tagged "2" and carries @Example and
 * @Description text.
 */
package com.fenlerel.connect.common.api;

import com.fenlerel.connect.common.beans.DeviceDataResult;
import com.fenlerel.connect.common.beans.PaginatedResults;
import com.fenlerel.connect.common.files.ListOptions;
import com.fenlerel.connect.common.io.Command;
import com.fenlerel.connect.common.io.Description;
import com.fenlerel.connect.common.io.Example;
import com.fenlerel.connect.common.io.Param;
import com.fenlerel.connect.common.io.Path;
import com.fenlerel.connect.common.io.Server;
import com.fenlerel.connect.common.io.Tag;

import java.util.Map;

@Path("device-storage")
@Server(resource = "/events",value=Server.Type.applications)
public interface DeviceStorage {

    @Command("store-device-data")
    @Description("Stores non personal device data with id String and serialized value" +
            " as String also")
    @Example("example")
    @Tag("2")
    Void storeNonPersonalDeviceData (
    		@Param("id") @Example("id") @Description("Id key of the device data to be stored") String id,
    		@Param("value") @Example("value") @Description("Value of type String. Might be " +
    				"any string.") String value);

    /**
     * Each map key stands for an id and its value for the stored string, as with
     * storeNonPersonalDeviceData.
     */
    @Command("store-device-data-bulk")
    @Description("Stores non personal device data bulk with id-value map")
    @Example("example")
    @Tag("2")
    Void storeNonPersonalDeviceDataBulk (
    		@Param("data") @Example("data") @Description("Id-Value map to store bulk device data") Map<String,String> data);

    /**
     * Looks up by the same id key that was used when the value was stored.
     */
    @Command("load-device-data")
    @Description("Loads non personal device data wrapped in DeviceDataResult by passed id String key")
    @Example("example")
    @Tag("2")
    DeviceDataResult loadNonPersonalDeviceData (
    		@Param("id") @Example("id") @Description("Id key of the device data to be loaded") String id);

    /**
     * Takes no id, only ListOptions for paging, and its example value is an empty string.
     */
    @Command("list-device-data")
    @Description("List non personal device data for device. List options passed as parameter.")
    @Example("example")
    @Tag("2")
    PaginatedResults<DeviceDataResult> listNonPersonalDeviceData (
    		@Param("options") @Example("") ListOptions options);

    @Command("remove-device-data")
    @Description("Removed non personal device data with corresponding id key")
    @Example("example")
    @Tag("2")
    Void removeNonPersonalDeviceData (
    		@Param("id") @Example("id") @Description("Id key of the device data to be removed") String id);

}
