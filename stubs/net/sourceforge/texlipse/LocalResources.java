// Stand-in for the Eclipse workspace: IFile and IProject over files and folders on disk.
package net.sourceforge.texlipse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

public class LocalResources {

	/**
	 * @return an IFile over the file, read and written as UTF-8
	 */
	public static IFile file(final File file) {
		return (IFile) resource(IFile.class, file);
	}

	/**
	 * @return an IProject over the folder; its members are the folder's files, by name
	 */
	public static IProject project(final File folder) {
		return (IProject) resource(IProject.class, folder);
	}

	private static Object resource(final Class<?> type, final File file) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
			try {
				switch (method.getName()) {
				case "getName":
					return file.getName();
				case "getCharset":
					// Always UTF-8, unlike Eclipse, which uses the file's encoding settings.
					return "UTF-8";
				case "getContents":
					return new FileInputStream(file);
				case "setContents":
				case "appendContents":
					try (OutputStream out = new FileOutputStream(file, method.getName().startsWith("append"))) {
						((InputStream) args[0]).transferTo(out);
					}
					return null;
				case "members":
					// Lists only plain files, whereas Eclipse's members() also returns folders.
					return Arrays.stream(file.listFiles(File::isFile)).sorted().map(LocalResources::file).toArray(IResource[]::new);
				default:
					throw new UnsupportedOperationException(method.getName());
				}
			} catch (final IOException e) {
				throw new CoreException(Status.error(e.getMessage(), e));
			}
		});
	}
}
