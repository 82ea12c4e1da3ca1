/*
 * Turns the quantities configuration to and from JSON whose root object holds "cfgByClass": each
 * key is a class name in its IFC form, and its value is an array of formula strings. Decoding from
 * a resource or a string ends in the reader method, which builds one formula configuration per key
 * and passes it every string in that key's array. Encoding walks the configuration's class names
 * the same way in reverse, optionally through a shared pretty-printing writer factory.
 */
package com.vallarex.model.core.cfg;

import com.vallarex.model.aVoir.CoQuantitiesCfg;
import com.vallarex.model.aVoir.E_EltClassName_Measure;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.JsonString;
import javax.json.JsonStructure;
import javax.json.JsonValue;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;
import javax.json.stream.JsonGenerator;

public class CoJsonCfgManager {
	
	private String cfgByClass = "cfgByClass";
	
	/**
	 * Built once for the class and reused by every pretty-printed encode.
	 */
	private static JsonWriterFactory prettyFactory;
	static {
		
		Map<String, Object> prettyProperties = new HashMap<>(1);
		prettyProperties.put(JsonGenerator.PRETTY_PRINTING, true);
		prettyFactory = Json.createWriterFactory(prettyProperties);
	}

	/**
	 * A missing resource makes the URL null. The exception is caught here, so the method returns
	 * null.
	 */
	public CoQuantitiesCfg decodeQuantitiesCfgFromResource(String resourcePath) {
		
		try {
			
			final URL url = getClass().getResource(resourcePath);
			final InputStream inputStream = url.openConnection().getInputStream();
			final InputStreamReader isr = new InputStreamReader(inputStream);
			CoQuantitiesCfg cqc = decodeQuantitiesCfgFromReader(isr);
			isr.close();
			return cqc;
		} catch (Exception e) {
			
			e.printStackTrace();
			return null;
		}
	}

	public CoQuantitiesCfg decodeQuantitiesCfgFromString(String string) {

		return decodeQuantitiesCfgFromReader(new StringReader(string));
	}

	public CoQuantitiesCfg decodeQuantitiesCfgFromReader(Reader reader) {
		
		try {
			
			final JsonReader jsonReader = Json.createReader(reader);
			JsonStructure jsonSt = jsonReader.read();
			JsonObject jsonObject = (JsonObject) jsonSt;
			
			
			CoQuantitiesCfg quantitiesCfg = new CoQuantitiesCfg();
			
			// A missing "cfgByClass" key gives null here, and the loop fails. The outer catch then
			// returns null.
			final JsonObject cfgByClassObj = (JsonObject) jsonObject.get(cfgByClass);
			
			for (Map.Entry<String, JsonValue> entry : cfgByClassObj.entrySet()) {
				
				// Failures are caught per class key, so one bad entry is logged and the rest still
				// load. A configuration already added before the failure stays in the result with
				// the strings read so far.
				try {
					
					final E_EltClassName_Measure elementClassName = E_EltClassName_Measure.getInstanceForIfcName(entry.getKey());
					
					CoPropAndQuantFormulaCfg formulaCfg = new CoPropAndQuantFormulaCfg(elementClassName, quantitiesCfg);
					quantitiesCfg.addPropAndQuantFormulaCfg(formulaCfg);
					
					JsonArray array = (JsonArray)entry.getValue();
					
					for (JsonValue item : array) {

						// Each array item must be a JSON string. Any other item ends the
						// processing of that class key.
						JsonString s = (JsonString)item;
						formulaCfg.addFormulaAsString(s.getString());
					}
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
	        
			jsonReader.close();
			
			return quantitiesCfg;
			
		} catch (Exception e) {

			System.out.println("Exception CoJsonCfgManager - CoQuantitiesCfg");
			e.printStackTrace();
			return null;
		}
	}
	
	public String encodeQuantitiesCfg(CoQuantitiesCfg quantitiesCfg, boolean prettyPrint) {
		
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();

		JsonObjectBuilder cfgByClassBuilder = Json.createObjectBuilder();
		
		for (E_EltClassName_Measure elementClassName : quantitiesCfg.getFormulaClassNames()) {
			
			CoPropAndQuantFormulaCfg formulaCfg = quantitiesCfg.getPropAndQuantFormulaCfg(elementClassName);

			final JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();
			
			// A class name with no formula configuration is still written, as an empty array.
			if (formulaCfg != null)
				for (CoPropAndQuantFormula formula : formulaCfg.getFormulas())
					arrayBuilder.add(formula.getFormulaString());

			cfgByClassBuilder.add(elementClassName.getIfcName(), arrayBuilder);
		}
		
		jsonBuilder.add(cfgByClass, cfgByClassBuilder);
		
		final JsonObject model = jsonBuilder.build();
        
		final StringWriter stringWriter = new StringWriter();
		
		JsonWriter jsonWriter = null;
		
		if (prettyPrint)
			jsonWriter = prettyFactory.createWriter(stringWriter);
		else
			jsonWriter = Json.createWriter(stringWriter);
			
        jsonWriter.writeObject(model);
        jsonWriter.close();
        
		return stringWriter.toString();
	}
}
