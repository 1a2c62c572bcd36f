/*
 * Tests the command-line rewriter ModSOAPImpl, which edits a generated binding implementation file
 * in place. One test calls main directly on a temporary file and compares the exact rewritten
 * text. The other two launch main in a child JVM so that its exit status and output can be checked
 * without ending the test run.
 */
package org.w3c.dbwg.wsdl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModSOAPImplTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void rewritesRemoteMethodsToEchoTheirParameter() throws Exception {
		File impl = folder.newFile("EchoSoapBindingImpl.java");
		Files.writeString(impl.toPath(), "public class EchoSoapBindingImpl {\n"
				+ "    public java.lang.String echoString(java.lang.String s) throws java.rmi.RemoteException {\n"
				+ "        return null;\n"
				+ "    }\n"
				+ "    public int echoInt(int i) throws java.rmi.RemoteException {\n"
				+ "        return -3;\n"
				+ "    }\n"
				+ "    public int count() throws java.rmi.RemoteException {\n"
				+ "        return 7;\n"
				+ "    }\n"
				+ "}\n");

		// Only methods that take a parameter get their body replaced by a return of that
		// parameter; count() keeps "return 7" and its spacing. The expected text also shows that
		// every line ending becomes CRLF.
		ModSOAPImpl.main(new String[] { impl.getPath() });

		assertEquals("public class EchoSoapBindingImpl {\r\n"
				+ "    public java.lang.String echoString(java.lang.String s) throws java.rmi.RemoteException {\r\n"
				+ "\t\treturn  s;\r\n"
				+ "    }\r\n"
				+ "    public int echoInt(int i) throws java.rmi.RemoteException {\r\n"
				+ "\t\treturn  i;\r\n"
				+ "    }\r\n"
				+ "    public int count() throws java.rmi.RemoteException {\r\n"
				+ "        return 7;\r\n"
				+ "    }\r\n"
				+ "}\r\n", Files.readString(impl.toPath()));
		// The rewrite goes through a sibling file named with a "Temp" suffix, and it must be gone
		// afterwards.
		assertFalse(new File(folder.getRoot(), "EchoSoapBindingImplTemp.java").exists());
	}

	@Test
	public void withNoArgumentPrintsUsageAndExitsOne() throws Exception {
		Process process = start();
		// Output is read before waitFor so that a child blocked on a full pipe cannot stall the
		// wait.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(1, process.waitFor());
		assertTrue(output, output.contains("Supply the impl file to be modified"));
	}

	@Test
	public void missingFileExitsOneAndCreatesNothing() throws Exception {
		File missing = new File(folder.getRoot(), "MissingImpl.java");
		Process process = start(missing.getPath());
		// Output is drained only to keep the child from blocking; its content is not checked.
		process.getInputStream().readAllBytes();
		assertEquals(1, process.waitFor());
		// An empty folder shows that no temp file was left behind for the missing input.
		assertEquals(0, folder.getRoot().list().length);
	}

	private static Process start(String... args) throws Exception {
		// Using the running JDK's java binary and classpath makes the child load the same classes
		// as the test.
		List<String> command = new ArrayList<>(List.of(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), ModSOAPImpl.class.getName()));
		command.addAll(List.of(args));
		// Merging stderr into stdout lets one stream capture the usage message wherever it is
		// printed.
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}
}
