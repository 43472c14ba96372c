package com.zendenor.bosch.esi.updateclient.tests;

import com.zendenor.bosch.esi.updateclient.dialogs.properties.Settings;

import java.net.URI;

/**
 * The update list DownloadJob uses instead of the web service when IS_LOCAL_TEST is on: one
 * product with one component, no install statements, and the fixed hash that DownloadJob accepts
 * in that mode.
 */
public class MockUpdateFile {

	public static final String MOCK_UPDATE_FILE_NAME = "MockUpdate.zip";

	/**
	 * The download URL is resolved against the configured web service URL, so the file is fetched
	 * from the same host.
	 */
	public static String getMockUpdateFile() {
		String downloadURL = URI.create(Settings.getDgWsUrl()).resolve("/updates/" + MOCK_UPDATE_FILE_NAME).toString();
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<UpdateList>\n"
				+ "  <ProductUpdate>\n"
				+ "    <Product>\n"
				+ "      <ProductName>MockProduct</ProductName>\n"
				+ "      <ComponentList>\n"
				+ "        <Component>\n"
				+ "          <ComponentName>MockComponent</ComponentName>\n"
				+ "          <ComponentVersionID>1</ComponentVersionID>\n"
				+ "          <DownloadURL>" + downloadURL + "</DownloadURL>\n"
				+ "          <UpdateFileName>" + MOCK_UPDATE_FILE_NAME + "</UpdateFileName>\n"
				+ "          <HashCode>c0688929de74519ad2617998c092aeded05c55ac1bae3272eb671701a0a43bb9</HashCode>\n"
				+ "          <DownloadFileSize>1024</DownloadFileSize>\n"
				+ "          <DeleteOldDownloads>false</DeleteOldDownloads>\n"
				+ "          <ComponentDescriptions>\n"
				+ "            <Description>\n"
				+ "              <LanguageISOCode>en</LanguageISOCode>\n"
				+ "              <DescriptionText>Mock update</DescriptionText>\n"
				+ "            </Description>\n"
				+ "          </ComponentDescriptions>\n"
				+ "        </Component>\n"
				+ "      </ComponentList>\n"
				+ "    </Product>\n"
				+ "  </ProductUpdate>\n"
				+ "</UpdateList>\n";
	}
}
