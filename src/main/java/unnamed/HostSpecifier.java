/*
 * Checks a host string and stores it in a normalized form; a host with a port is rejected.
 * fromString parses the input with HostAndPort, then tries it as an IP literal and otherwise as a
 * domain name that must have a recognized public suffix. parse and isValid both call fromString
 * and report its IllegalArgumentException in their own way. The stored string alone drives equals,
 * hashCode and toString.
 */
package unnamed;

import com.google.common.annotations.Beta;
import com.google.common.annotations.GwtIncompatible;
import com.google.common.net.ElementTypesAreNonnullByDefault;
import com.google.common.net.HostAndPort;

import java.net.InetAddress;
import java.text.ParseException;

import javax.annotation.CheckForNull;

@ElementTypesAreNonnullByDefault
@Beta
@GwtIncompatible
public final class HostSpecifier {
    private final String specifier;

    private HostSpecifier(String specifier) {
        this.specifier = specifier;
    }

    public static HostSpecifier parse(String specifier) throws ParseException {
        try {
            return fromString(specifier);
        } catch (IllegalArgumentException e) {
            String text = String.valueOf(specifier);
            // String.valueOf turns a null input into "null"; only an empty input gives the bare
            // prefix. The error offset is always 0.
            ParseException parseException = new ParseException(text.length() != 0 ? "Invalid host specifier: ".concat(text) : new String("Invalid host specifier: "), 0);
            // Chains the original exception so the exact reason stays visible.
            parseException.initCause(e);
            throw parseException;
        }
    }

    public static boolean isValid(String specifier) {
        try {
            fromString(specifier);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static HostSpecifier fromString(String specifier) {
        HostAndPort parsedHost = HostAndPort.fromString(specifier);
        // Any port, for example "example.com:80", fails here before host parsing.
        Preconditions.checkArgument(!parsedHost.hasPort());
        String host = parsedHost.getHost();
        // Stays null when the host is not an IP literal, which sends control to the domain-name
        // branch.
        InetAddress addr = null;
        try {
            addr = IpAddresses.parseAddress(host);
        } catch (IllegalArgumentException e) {
            // not an IP literal; handled as a domain name below
        }
        if (addr != null) {
            // IP literals store the string IpAddresses.toAddressString produces, not the raw
            // input.
            return new HostSpecifier(IpAddresses.toAddressString(addr));
        }
        DomainName domain = DomainName.from(host);
        if (!domain.hasPublicSuffix()) {
            String text = String.valueOf(host);
            throw new IllegalArgumentException(text.length() != 0 ? "Domain name does not have a recognized public suffix: ".concat(text) : new String("Domain name does not have a recognized public suffix: "));
        }
        return new HostSpecifier(domain.toString());
    }

    @Override
    public boolean equals(@CheckForNull Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof HostSpecifier) {
            HostSpecifier that = (HostSpecifier) other;
            // Compares the stored strings, so two inputs that yield the same stored form are
            // equal.
            return this.specifier.equals(that.specifier);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.specifier.hashCode();
    }

    @Override
    public String toString() {
        return this.specifier;
    }
}
