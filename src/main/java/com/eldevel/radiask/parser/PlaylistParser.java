/*
 * Downloads and parses remote XML station documents through one shared SAX reader. getInstance
 * builds the singleton along with the factory, parser and reader, so it has to run before any
 * parse method; until then the static reader is null. Each parse method installs the caller's
 * handler as the reader's content handler, then parses a URL that ends in listParam and the value
 * of RadiaSKApplication.getLid(). The handler's callbacks run during that call, and the next call
 * replaces the handler.
 */
package com.eldevel.radiask.parser;

import android.util.Log;

import com.eldevel.radiask.RadiaSKApplication;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class PlaylistParser {

	private static PlaylistParser instance;
	private static SAXParserFactory factory;
	private static SAXParser parser;
	private static XMLReader reader;
	/**
	 * These are the parts of the per-radio URL: parseRadio joins baseUrl, the id, xmlSuffix,
	 * listParam and the lid, so radio 42 gives baseUrl followed by 42.xml?lid= and the lid.
	 */
	private static String allRadiosUrl = "http://api.stations.example/playlist/all.xml";
	private static String baseUrl = "http://api.stations.example/playlist/";
	private static String xmlSuffix = ".xml";
	private static String listParam = "?lid=";
	
	public static PlaylistParser getInstance()
			throws ParserConfigurationException, SAXException {
		if (instance == null) {
			instance = new PlaylistParser();
			factory = SAXParserFactory.newInstance();
			// The handlers read localName, which a parser fills only when namespace-aware.
			factory.setNamespaceAware(true);
			parser = factory.newSAXParser();
			reader = parser.getXMLReader();
			// downloaded documents must not pull in external entities
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// feature not supported by this parser
			}
		}
		return instance;
	}

	public void parseAll(DefaultHandler handler)
			throws IOException, SAXException {
		Log.d("radiask", "Parser parseAll");		
		reader.setContentHandler(handler);		
		Log.d("addr", "http://api.stations.example/android/init_v2.php" + listParam+RadiaSKApplication.getLid());
		reader.parse("http://api.stations.example/android/init_v2.php" + listParam+RadiaSKApplication.getLid());
	}
	
	public void parseWhatPlays(DefaultHandler handler)
	throws IOException, SAXException {
		Log.d("radiask", "Parser parseWhatPlays");		
		reader.setContentHandler(handler);
		reader.parse(allRadiosUrl+listParam+RadiaSKApplication.getLid());
	}
	
	/**
	 * The match ignores case because it checks a lowered copy, but the cut is made on playerUrl
	 * itself, so Live.MP3.M3U loses its last four characters and becomes Live.MP3; any other url
	 * is returned unchanged.
	 */
	public String normalizeM3uUrl(String playerUrl) {
		Log.d("radiask", "Parser parseM3u");
		String normalizedM3uUrl = playerUrl; 
		
		String m3u = playerUrl.toLowerCase();
		if (m3u.endsWith("mp3.m3u")) {
			normalizedM3uUrl = playerUrl.substring(0, playerUrl.length() - ".m3u".length());
		}
		
		return normalizedM3uUrl;
	}

	public void parseRadio(int radioId, DefaultHandler handler)
			throws IOException, SAXException {		
		Log.d("radiask", "parse radio " + radioId);
		reader.setContentHandler(handler);
		reader.parse(baseUrl + radioId + xmlSuffix+listParam+RadiaSKApplication.getLid());

	}
	
	
}
