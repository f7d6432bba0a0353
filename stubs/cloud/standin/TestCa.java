// Stand-in test CA: makes, with the JDK's keytool, a CA and a server certificate for the cloud host names the stand-in serves.
package cloud.standin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class TestCa {

    private TestCa() {
    }

    /**
     * Writes ca.p12 (the CA's key), server.p12 (the server key with its chain) and truststore.p12
     * (the CA certificate only) into dir, and returns the server key store. Password "changeit".
     */
    static Path create(Path dir, String[] hosts) throws Exception {
        Path server = dir.resolve("server.p12");
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : hosts) {
            san.append(san.length() > 4 ? "," : "").append("dns:").append(h);
        }
        keytool(dir, "-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-keysize", "2048", "-validity", "36500",
                "-dname", "CN=Cloud stand-in test CA", "-ext", "bc:c", "-keystore", "ca.p12");
        keytool(dir, "-exportcert", "-alias", "ca", "-keystore", "ca.p12", "-rfc", "-file", "ca.crt");
        keytool(dir, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "36500",
                "-dname", "CN=cloud stand-in", "-keystore", "server.p12");
        keytool(dir, "-certreq", "-alias", "server", "-keystore", "server.p12", "-file", "server.csr");
        keytool(dir, "-gencert", "-alias", "ca", "-keystore", "ca.p12", "-infile", "server.csr", "-outfile", "server.crt",
                "-validity", "36500", "-ext", san.toString(), "-ext", "eku=serverAuth", "-rfc");
        keytool(dir, "-importcert", "-alias", "ca", "-keystore", "server.p12", "-file", "ca.crt", "-noprompt");
        keytool(dir, "-importcert", "-alias", "server", "-keystore", "server.p12", "-file", "server.crt", "-noprompt");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("cloud-standin-ca", CloudStandIn.readCertificate(dir.resolve("ca.crt")));
        try (OutputStream out = Files.newOutputStream(dir.resolve("truststore.p12"))) {
            trust.store(out, "changeit".toCharArray());
        }
        return server;
    }

    private static void keytool(Path dir, String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
        cmd.addAll(Arrays.asList(args));
        cmd.addAll(Arrays.asList("-storepass", "changeit", "-storetype", "PKCS12"));
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            in.transferTo(log);
        }
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool " + String.join(" ", args) + ": " + log);
        }
    }
}
