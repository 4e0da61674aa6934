/*
 * Declares event commands on the applications server's "/events" resource. logEvents receives a
 * list of EventBean, and that parameter is marked @Zip. changePushToken receives only the old
 * token, and per its description the new one is read from the header. An EventBean holds a name, a
 * string payload map and a date. Its static apps helpers fold a list of app names into a single
 * event.
 */
package com.fenlerel.connect.common.api;

import com.fenlerel.connect.common.io.Command;
import com.fenlerel.connect.common.io.Description;
import com.fenlerel.connect.common.io.Example;
import com.fenlerel.connect.common.io.Param;
import com.fenlerel.connect.common.io.Path;
import com.fenlerel.connect.common.io.Server;
import com.fenlerel.connect.common.io.Zip;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@Path("events")
@Server(resource = "/events", value = Server.Type.applications)
public interface Events {

	@Example("event")
	public static class EventBean {

		/**
		 * Supplies the example for logEvents: a one-element list holding an "active" event.
		 */
		public static class Builder implements Example.Builder {

			@Override
			public Object build() {
				return Collections.singletonList(dummy("active"));
			}

			/**
			 * The payload's account_id is a random UUID. The date is the current millis times
			 * Math.random() in [0,1), which gives a random instant between the epoch and now. For
			 * example, a draw of 0.5 lands halfway.
			 */
			EventBean dummy(String name) {
				Map<String, String> payload = new HashMap<String, String>();
				payload.put("account_id", UUID.randomUUID().toString());
				return new EventBean(name, payload, new Date(
						(long) (System.currentTimeMillis() * Math.random())));
			}

		}

		/**
		 * Joins the names with ";" into one "apps" payload entry on an event dated now; e.g.
		 * ["a","b"] gives "a;b", and an empty list gives "". The result is a fixed-size
		 * one-element list.
		 */
		public static List<EventBean> apps(List<String> apps) {
			EventBean b = new EventBean("apps", new HashMap<String, String>(),
					new Date());
			StringBuilder as = new StringBuilder();
			for (String s : apps) {
				as.append(as.length() == 0 ? "" : ";");
				as.append(s);
			}
			b.getPayload().put("apps", as.toString());
			return Arrays.asList(b);
		}

		public static List<EventBean> apps(String... apps) {
			return apps(Arrays.asList(apps));
		}

		private Date date;
		private String name;
		private Map<String, String> payload;

		public EventBean() {
		}

		public EventBean(String name) {
			this.name = name;
		}

		public EventBean(String name, Map<String, String> payload, Date date) {
			super();
			this.name = name;
			this.payload = payload;
			this.date = date;
		}

		public Date getDate() {
			return date;
		}

		public String getName() {
			return name;
		}

		public Map<String, String> getPayload() {
			return payload;
		}

		public void setDate(Date date) {
			this.date = date;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPayload(Map<String, String> payload) {
			this.payload = payload;
		}

		/**
		 * Prints the name followed by the map's own text, e.g. active{account_id=...}.
		 */
		@Override
		public String toString() {
			return name + payload;
		}

	}

	@Command("change-push-token")
	@Description("When token regenerated, or updated - rename all entities with the new token, that is in the header")
	Void changePushToken(
			@Param("old-token")
			@Example("msc://0000001111122222")
			String old);

	@Command("log-events")
	@Description({ 
		"MS-APPLICATIONS ENTRYPOINTS:", 
		"Experimental: https://exp.events-service.example/events/", 
		"Test: https://test.events-service.example/events/", 
		"Production: https://events-service.example/events/" 
	})
	Void logEvents(
			@Param("events")
			@Zip
			@Description("Example: event 'active' and key 'account_id' in its payload") 
			@Example(builder = EventBean.Builder.class)
			List<EventBean> events);

}
