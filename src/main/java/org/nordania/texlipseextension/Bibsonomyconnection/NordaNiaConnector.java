/*
 * Talks to the NordaNia REST service over java.net.http. It sends GET posts/<key> to read a post
 * and PUT posts/<key>, with the BibTeX text as body, to store one. The base URL is read from the
 * plug-in's preference store on every request, so a changed preference applies to the next call.
 * Failures are printed and returned as null or false, never thrown.
 */
package org.nordania.texlipseextension.Bibsonomyconnection;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.nordania.bibtex.parser.PostBibTeXParser;
import org.nordania.model.BibTex;
import org.nordania.texlipseextension.TexLipseNordaNiaExtension;

import bibtex.parser.ParseException;

/**
 * Calls to the NordaNia web service at the URL of the preference "NordaNiaAPIUrl".
 */
public class NordaNiaConnector {
	private final HttpClient client = HttpClient.newHttpClient();

	/**
	 * @return the project's first .bib file by name, or null
	 */
	public static IFile getCurrentFile(final IProject project) {
		try {
			// Only direct members are checked, in the order members() gives them, so the first
			// match wins and subfolders are never searched.
			for (final IResource member : project.members()) {
				if (member instanceof IFile && member.getName().endsWith(".bib")) {
					return (IFile) member;
				}
			}
		} catch (final CoreException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @return the post with the key, or null if the server has none or cannot be reached
	 */
	public BibTex getPost(final String bibtexKey) {
		try {
			final HttpResponse<String> response = this.client.send(HttpRequest.newBuilder(this.postUri(bibtexKey, null)).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			// Only status 200 gives a post; 404 or any other status gives null.
			if (response.statusCode() == 200) {
				return new PostBibTeXParser().parseBibTeX(response.body());
			}
		} catch (final IOException | InterruptedException | ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Stores the BibTeX text as the post with the key; with tags null the post keeps its tags.
	 * @return true if the server took it
	 */
	public boolean storePost(final String bibtexKey, final String bibtex, final String tags) {
		try {
			final HttpRequest request = HttpRequest.newBuilder(this.postUri(bibtexKey, tags)).PUT(HttpRequest.BodyPublishers.ofString(bibtex, StandardCharsets.UTF_8)).build();
			// Any status below 300 (200, 201, 204) counts as stored; redirects and errors give
			// false.
			return this.client.send(request, HttpResponse.BodyHandlers.discarding()).statusCode() < 300;
		} catch (final IOException | InterruptedException e) {
			e.printStackTrace();
		}
		return false;
	}

	private URI postUri(final String bibtexKey, final String tags) {
		final String url = TexLipseNordaNiaExtension.getDefault().getPreferenceStore().getString("NordaNiaAPIUrl");
		return URI.create(url + "posts/" + URLEncoder.encode(bibtexKey, StandardCharsets.UTF_8) + (tags == null ? "" : "?tags=" + URLEncoder.encode(tags, StandardCharsets.UTF_8)));
	}
}
