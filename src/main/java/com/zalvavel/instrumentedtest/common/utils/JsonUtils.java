package com.zalvavel.instrumentedtest.common.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalvavel.instrumentedtest.common.utils.exception.UtilsException;

/**
 * Utility class for marshalling objects to JSON and back, with Jackson.
 *
 */
public final class JsonUtils {

	/**
	 * The mapper is thread safe once configured, so one is shared.
	 */
	private static final ObjectMapper objectMapper = new ObjectMapper();

	private JsonUtils() {
		// private constructor to prevent this class instances
	}

	/**
	 * Marshalls the given object into JSON.
	 * 
	 * @param object the object to marshall
	 * @return the JSON
	 * @throws UtilsException if the object can not be marshalled
	 */
	public static String marshall(Object object) throws UtilsException {
		try {
			return objectMapper.writeValueAsString(object);
		} catch (Exception e) {
			throw new UtilsException("Failed to marshall object " + object, e);
		}
	}

	/**
	 * Un-marshalls the given JSON into an object of the given class.
	 * 
	 * @param json the JSON to un-marshall
	 * @param clazz the class of the object
	 * @return the object
	 * @throws UtilsException if the JSON can not be un-marshalled into the class
	 */
	public static <T> T unMarshall(String json, Class<T> clazz) throws UtilsException {
		try {
			return objectMapper.readValue(json, clazz);
		} catch (Exception e) {
			throw new UtilsException("Failed to un-marshall json " + json + " into " + clazz, e);
		}
	}
}
