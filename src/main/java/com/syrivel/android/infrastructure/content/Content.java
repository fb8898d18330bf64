/*
 * Describes one content item read from XML with Simple XML: its type, id, an optional template
 * file, an image source given either as SQL data or as an image name, and free key/value
 * properties. After reading, Simple calls the validate hook, which rejects a missing type or id
 * and any type other than image or xslt, and requires an image source for image contents. The
 * other methods are plain accessors and predicates over those fields.
 */
package com.syrivel.android.infrastructure.content;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.infrastructure.content.exception.DeserializationException;
import com.syrivel.domain.Constants;

import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Validate;

/**
 * strict=false makes Simple ignore XML elements and attributes that have no matching field instead
 * of failing.
 */
@Root(name = "content", strict = false)
public class Content {

	/**
	 * Read from the file attribute of a nested template element, not from the content element
	 * itself.
	 */
	@Attribute(name = "file", required = false)
    @Path("template")
    private String template;

    /**
     * Both image sources sit under a shared imageSource element: an sql child maps to SqlData, and
     * an image child's text maps to localImageSource.
     */
    @Element(name = "sql", required = false)
    @Path("imageSource")
    private SqlData remoteImageSource;

    @Element(name = "image", required = false)
    @Path("imageSource")
    private String localImageSource;

	@Attribute(name="id", required=true)
	private String contentId;

	/**
	 * Each inline property entry becomes one map entry keyed by its key attribute.
	 */
	@ElementMap(attribute=true, entry="property", key="key", inline=true, required=false)
	private Map<String, String> contentProperties;

	@Attribute(name="type", required=true)
	private String contentType;

	private static final String CONTENT_TYPE_XSLT = "xslt";
	private static final String CONTENT_TYPE_IMAGE = "image";
	private static final String ATTR_ID = "id";
	private static final String ATTR_TYPE = "type";

	/**
	 * Simple runs this after filling the fields, so a thrown DeserializationException aborts
	 * reading the whole content.
	 */
	@Validate
	public void validate() {
		validateContentType();
	}

	/**
	 * The type is checked before the id, so a content missing both reports contentType. Matching
	 * here is exact and case-sensitive, so a type of "Image" is rejected here even though
	 * isContentTypeImage would accept it.
	 */
	private void validateContentType() {
		if (StringUtils.isNullOrEmpty(contentType)) {
			throw new DeserializationException("contentType");
		} else if (StringUtils.isNullOrEmpty(contentId)) {
			throw new DeserializationException("contentId");
		} else if (contentType.equals(CONTENT_TYPE_IMAGE)) {
			validateImageContent();
		} else if (contentType.equals(CONTENT_TYPE_XSLT)) {
			// no checks for xslt contents
		} else {
			throw new DeserializationException("Invalid content type:" + contentType);
		}
	}

	/**
	 * Either source is enough, and having both also passes.
	 */
	private void validateImageContent() {
		if (remoteImageSource == null && localImageSource == null) {
			throw new DeserializationException("No image source defined for content " + contentId);
		}
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public SqlData getRemoteImageSource() {
		return remoteImageSource;
	}

	public void setRemoteImageSource(SqlData sqlData) {
		this.remoteImageSource = sqlData;
	}

	public String getLocalImageSource() {
		return localImageSource;
	}

	public void setLocalImageSrc(String localImageSrc) {
		this.localImageSource = localImageSrc;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String id) {
		this.contentId = id;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String type) {
		this.contentType = type;
	}

	public Map<String, String> getContentProperties() {
		return this.contentProperties;
	}

	public void setContentProperties(Map<String, String> properties) {
		this.contentProperties = properties;
	}

	/**
	 * Case-insensitive, unlike the exact check done during validation.
	 */
	public boolean isContentTypeImage() {
		return contentType.equalsIgnoreCase(CONTENT_TYPE_IMAGE);
	}

	public boolean isContentTypeXslt() {
		return contentType.equalsIgnoreCase(CONTENT_TYPE_XSLT);
	}

	public boolean isImageSourceRemote() {
		return remoteImageSource != null;
	}

	public boolean isImageSourceLocal() {
		return localImageSource != null;
	}

	/**
	 * The empty constant is returned only when there is no property map at all. If the map exists
	 * but lacks the key, Map.get yields null.
	 */
	public String getProperty(String propertyKey) {
		if(contentProperties != null) {
			return contentProperties.get(propertyKey);
		}

		return Constants.EMPTY_STRING;
	}

}
