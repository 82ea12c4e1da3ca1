/*
 * Static helpers for reading values out of org.w3c.dom trees, building them and serializing them.
 * The XPath readers all draw from one shared XPathFactory and compile the expression again on
 * every call. They catch any exception, print its stack trace and return null, so null means
 * either "nothing usable" or "failed". The attribute and element readers return a caller-supplied
 * default instead, which is null in the two-argument overloads, and print one line. Output goes
 * through a new JAXP Transformer each time, either to a String or to an indented UTF-8 file.
 */
package com.vallarex.model.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Classe donnant des méthodes utiles pour la manipulation du sous système de xml dans le package org.w3c.dom.
 */
public class XmlUtils 
{
    /**
     * Shared by every XPath helper below; each call asks it for a fresh XPath object rather than
     * keeping one.
     */
    static XPathFactory xPathfactory = XPathFactory.newInstance();
    
    /**
     * Renvoie le noeud (Node) sérialisé en texte xml, sans déclaration xml. 
     */
    public static String node2String(Node node) 
    {
        try 
        {
        	TransformerFactory transFactory = TransformerFactory.newInstance();
        	Transformer transformer = transFactory.newTransformer();
        	StringWriter buffer = new StringWriter();
        	
        	// Without this the result would start with an XML declaration, which could not then be
        	// embedded inside other text.
        	transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        	transformer.transform(new DOMSource(node), new StreamResult(buffer));
            
            return buffer.toString();
        } catch (Exception e) 
        {
          e.printStackTrace();
        }
        // Reached only when the transform threw, so callers must treat null as a serialization
        // failure.
        return null;
    }
	
	/**
     * Chercher et retourner dans un parent node la liste des noeuds suivant un chemin xpath.
     */
    public static NodeList getNodeList(Node rootNode, String expression)
    {
        try
        {
        	XPath xpath = xPathfactory.newXPath();
        	XPathExpression expr = xpath.compile(expression);
        	// NODESET gives every match in document order. An expression matching nothing yields
        	// an empty list, not null; null comes only from a compile or evaluation error.
        	return (NodeList) expr.evaluate(rootNode, XPathConstants.NODESET);
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Chercher et retourner dans un parent node un enfant node suivant un chemin xpath.
     */
    public static Node getNode(Node rootNode, String expression)
    {
        try
        {
        	XPath xpath = xPathfactory.newXPath();
        	XPathExpression expr = xpath.compile(expression);
        	// NODE gives the first match in document order, or null when nothing matches.
        	return (Node) expr.evaluate(rootNode, XPathConstants.NODE);
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            return null;
        }
    }
	
	/**
     * Extraction d'une valeur boolean sous la forme d'un noeud (xpath).
     */
    public static Boolean getNodeBooleanContent(Node rootNode, String expression)
    {
        try
        {
        	XPath xpath = xPathfactory.newXPath();
        	XPathExpression expr = xpath.compile(expression);
        	// STRING evaluation yields the string value of the first matched node, or "" when
        	// nothing matches. Only the exact lowercase "true" maps to true, so "TRUE", "1", "
        	// true" or a missing node all give false; null comes only from an error.
        	String s = (String) expr.evaluate(rootNode, XPathConstants.STRING);
        	if ("true".equals(s))
        		return true;
        	else
        		return false;
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            return null;
        }
    }
	
	/**
     * Extraction d'une valeur String sous la forme d'un noeud (xpath).
     */
    public static String getNodeStringContent(Node rootNode, String expression)
    {
        try
        {
        	XPath xpath = xPathfactory.newXPath();
        	XPathExpression expr = xpath.compile(expression);
        	// A missing node gives "" here, whereas getNodeTextContent returns null for the same
        	// expression.
        	return (String) expr.evaluate(rootNode, XPathConstants.STRING);
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Extraction d'une valeur Double sous la forme d'un noeud (xpath).
     */
    public static Double getNodeDoubleContent(Node rootNode, String expression)
    {
        try
        {
        	XPath xpath = xPathfactory.newXPath();
        	XPathExpression expr = xpath.compile(expression);
        	Double d = (Double) expr.evaluate(rootNode, XPathConstants.NUMBER);
        	// XPath number conversion turns missing or non-numeric text into NaN, which is mapped
        	// to null so callers can test for absence. For example "12.5" gives 12.5 and "abc"
        	// gives null.
        	if (d == null || d.isNaN())
        		d = null;
        	
        	return d;
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Extraction d'une valeur Integer sous la forme d'un noeud (xpath).
     */
    public static Integer getNodeIntegerContent(Node rootNode, String expression)
    {
        try
        {
        	XPath xpath = xPathfactory.newXPath();
        	XPathExpression expr = xpath.compile(expression);
        	Double d = (Double) expr.evaluate(rootNode, XPathConstants.NUMBER);
        	// intValue truncates toward zero: "3.9" gives 3 and "-3.9" gives -3.
        	return (d!=null && !d.isNaN())?d.intValue():null;
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Extraction d'une valeur Float sous la forme d'un noeud (xpath).
     */
    public static Float getNodeFloatContent(Node rootNode, String expression)
    {
        try
        {
        	XPath xpath = xPathfactory.newXPath();
        	XPathExpression expr = xpath.compile(expression);
        	Double d = (Double) expr.evaluate(rootNode, XPathConstants.NUMBER);
        	// floatValue narrows the double, so values with more digits than a float holds are
        	// rounded.
        	return (d!=null && !d.isNaN())?d.floatValue():null;
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Chercher dans un parent node un enfant node suivant un chemin xpath et retourner son contenu texte.
     */
    public static String getNodeTextContent(Node rootNode, String expression)
    {
        try
        {
        	// Delegates to getNode, so an unmatched expression returns null rather than "".
        	// getTextContent concatenates the text of every descendant, not just the direct text
        	// child.
        	Node node = getNode(rootNode, expression);
        	if (node == null)
        		return null;
        	
        	return node.getTextContent();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
	 * Extraire la valeur d'un attribut d'un element.
	 */
	public static String getAttrStringValue(Element element, String attrName)
	{
		return getAttrStringValue(element, attrName, null);
	}
	
	/**
	 * Extraire la valeur d'un attribut d'un element, ou defaultValue en cas d'exception.
	 */
	public static String getAttrStringValue(Element element, String attrName, String defaultValue)
	{
		String value = defaultValue;
		try
		{
			// DOM getAttribute returns "" for an absent attribute rather than throwing, so the
			// default is only kept when an exception is raised.
			value = element.getAttribute(attrName);
		}
		catch (Exception e)
		{
			System.out.println("Exception - XmlUtils getAttrStringValue - Element: "+element.getNodeName()+" "+element.getLocalName());
		}
		
		return value;
	}
	
	public static Integer getAttrIntegerValue(Element element, String attrName)
	{
		return getAttrIntegerValue(element, attrName, null);
	}
	
	public static Integer getAttrIntegerValue(Element element, String attrName, Integer defaultValue)
	{
		Integer value = defaultValue;
		try
		{
			// An absent attribute reads as "", which Integer.valueOf rejects, so the default is
			// returned. "12" gives 12, but "12.0" or " 12" also fall back to the default.
			value = Integer.valueOf(element.getAttribute(attrName));
		}
		catch (Exception e)
		{
			System.out.println("Exception - XmlUtils getAttrIntegerValue - Element: "+element.getNodeName()+" "+element.getLocalName());
		}
		
		return value;
	}
	
	public static Double getAttrDoubleValue(Element element, String attrName)
	{
		return getAttrDoubleValue(element, attrName, null);
	}
	
	public static Double getAttrDoubleValue(Element element, String attrName, Double defaultValue)
	{
		Double value = defaultValue;
		try
		{
			// Double.valueOf ignores surrounding whitespace and accepts forms such as "1e3", which
			// gives 1000.0. An absent attribute ("") falls back to the default.
			value = Double.valueOf(element.getAttribute(attrName));
		}
		catch (Exception e)
		{
			System.out.println("Exception - XmlUtils getAttrDoubleValue - Element: "+element.getNodeName()+" "+element.getLocalName());
		}
		
		return value;
	}
	
	public static String getEltStringValue(Element element, String tagName)
	{
		return getEltStringValue(element, tagName, null);
	}
	
	public static String getEltStringValue(Element element, String tagName, String defaultValue)
	{
		String value = defaultValue;
		try
		{
			// getElementsByTagName searches all descendants, not only direct children, and item(0)
			// takes the first in document order. When no element matches, item(0) is null and the
			// resulting exception makes the method return the default.
			value = element.getElementsByTagName(tagName).item(0).getTextContent();
		}
		catch (Exception e)
		{
			System.out.println("Exception - XmlUtils getEltStringValue - Element: "+element.getNodeName()+" "+element.getLocalName());
		}

		return value;
	}
	
	public static Integer getEltIntegerValue(Element element, String tagName)
	{
		return getEltIntegerValue(element, tagName, null);
	}
	
	public static Integer getEltIntegerValue(Element element, String tagName, Integer defaultValue)
	{
		Integer value = defaultValue;
		try
		{
			// Integer.valueOf does not trim, so element text such as "5\n" from pretty-printed XML
			// falls back to the default.
			value = Integer.valueOf(element.getElementsByTagName(tagName).item(0).getTextContent());
		}
		catch (Exception e)
		{
			System.out.println("Exception - XmlUtils getEltIntegerValue - Element: "+element.getNodeName()+" "+element.getLocalName());
		}

		return value;
	}

	public static Double getEltDoubleValue(Element element, String tagName)
	{
		return getEltDoubleValue(element, tagName, null);
	}
	
	public static Double getEltDoubleValue(Element element, String tagName, Double defaultValue)
	{
		Double value = defaultValue;
		try
		{
			value = Double.valueOf(element.getElementsByTagName(tagName).item(0).getTextContent());
		}
		catch (Exception e)
		{
			System.out.println("Exception - XmlUtils getEltDoubleValue - Element: "+element.getNodeName()+" "+element.getLocalName());
		}

		return value;
	}

	public static Float getEltFloatValue(Element element, String tagName)
	{
		Float value = getEltFloatValue(element, tagName, null);
		// Only this overload logs a null result, so it also logs when the tag is missing or its
		// text is not a number.
		if (value == null)
			System.out.println("XmlUtils - getEltFloatValue = null pour tagName:"+tagName);
		
		return value;
	}
	
	public static Float getEltFloatValue(Element element, String tagName, Float defaultValue)
	{
		Float value = defaultValue;
		try
		{
			value = Float.valueOf(element.getElementsByTagName(tagName).item(0).getTextContent());
		}
		catch (Exception e)
		{
			System.out.println("Exception - XmlUtils getEltFloatValue - Element: "+element.getNodeName()+" "+element.getLocalName());
		}

		return value;
	}
	
	/**
     * Construire et ajouter un element au parentElt. Ensuite retourner le nouvel element.
     */
    public static Element appendElement(Element parentElt, String eltName) 
    {
        Document xmlDoc = parentElt.getOwnerDocument();
        // appendChild returns the node it added, so the cast yields the element just created, now
        // placed after any existing children.
        Element elt = (Element) parentElt.appendChild(xmlDoc.createElement(eltName));
        
        return elt;
    
    }
    
    /**
     * Extended method pour pouvoir preciser la valeur de l'element
     */
    public static Element appendElement(Element parentElt, String eltName, String textContent) 
    {
    	Element elt = appendElement(parentElt, eltName);
    	// setTextContent replaces any children of the new element with a single text node.
    	elt.setTextContent(textContent);
    	
    	return elt;
    }
    
    /**
     * Ecrire le document xml dans un fichier.
     * @return false si l'écriture a échoué (erreur affichée seulement).
     */
	public static boolean writeXmlDocIntoFile(Document xmlDoc, File xmlFile)
	{
		try
		{
			// transformer le document vers le fichier, en UTF-8 et indenté
			Source source = new DOMSource(xmlDoc);
			FileOutputStream fos = new FileOutputStream(xmlFile);			
			// The writer fixes the bytes as UTF-8. The transformer's own encoding property is left
			// at its default, which for XML output is also UTF-8, so the declaration matches the
			// bytes.
			OutputStreamWriter os = new OutputStreamWriter(fos, "UTF-8");
			StreamResult result = new StreamResult(os);
			Transformer xformer = TransformerFactory.newInstance().newTransformer();
			xformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Extension key read by the JDK's built-in transformer. With INDENT alone it may add
			// line breaks but no indentation spaces; this sets four spaces per level.
			xformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			xformer.transform(source, result);
			// Closing flushes the writer and closes the file stream beneath it. It runs only after
			// a successful transform.
			os.close();
			return true;
		}
		catch (Exception e)
		{
			System.out.println("Exception - writeXmlDocIntoFile");
			e.printStackTrace();
			// Any failure, including a file that cannot be opened, ends here with false.
			return false;
		}
	}

}
