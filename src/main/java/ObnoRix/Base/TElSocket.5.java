package ObnoRix.Base;

import java.io.IOException;
import java.net.InetAddress;
import org.freepascal.rtl.system;

public class TElSocket extends TSBBaseObject {
    /**
     * Used only when resolving a SOCKS5 domain name; the SOCKS4a path always resolves with false.
     */
    protected boolean FUseIPv6 = false;

    // Server side of the SOCKS 4/4a/5 handshake: reads the client's greeting, negotiates the
    // authentication method, reads the connect request and sends the reply.
    public final void socksAccept(int timeout, TSBSocksAuthMethodChooseEvent onAuthMethodChoose,
            TSBSocksAuthPasswordEvent onPasswordAuth, TSBSocksConnectEvent onConnect, boolean closeOnError,
            boolean resolveDomains) throws IOException {
        try {
            TSBBoolean cancelAuth = new TSBBoolean();
            TSBBoolean success = new TSBBoolean();
            TSBBoolean finalStatus = new TSBBoolean();
            new TSBInteger();
            // Holds state shared with the socksAccept* helpers: the socket, the timeout, the last
            // error code in Err and the auth method list.
            SocksAcceptNestedVars nestedVars = new SocksAcceptNestedVars();

            TSBSocksAuthMethodChooseEvent onAuthMethodChoose_ = new TSBSocksAuthMethodChooseEvent();
            // The handlers are deep-copied into locals, and every later null check and invoke uses
            // these copies.
            onAuthMethodChoose.fpcDeepCopy(onAuthMethodChoose_);

            TSBSocksAuthPasswordEvent onPasswordAuth_ = new TSBSocksAuthPasswordEvent();
            onPasswordAuth.fpcDeepCopy(onPasswordAuth_);

            TSBSocksConnectEvent onConnect_ = new TSBSocksConnectEvent();
            onConnect.fpcDeepCopy(onConnect_);

            byte[] readData = new byte[0];
            byte[] remoteAddr = new byte[0];
            byte[] LName = new byte[0];
            byte[] LPass = new byte[0];
            byte[] hostAddr = new byte[0];

            nestedVars.hiddenAuthMethods = new int[0];
            nestedVars.hiddenErr = 0;
            nestedVars.self = this;
            nestedVars.Timeout = timeout;
            try {
                try {
                    LName = new byte[0];
                    LPass = new byte[0];
                    hostAddr = new byte[0];
                    readData = (byte[]) system.fpc_setlength_dynarr_generic(readData, new byte[2], false, true);
                    // Err is passed as a one-element array so the helper can update it; it is
                    // copied back into nestedVars after every call.
                    int[] err = new int[]{nestedVars.Err};
                    // First two bytes: the version, then the command for SOCKS4 or the number of
                    // offered methods for SOCKS5.
                    readData = socksAcceptReadNBytesFromSocket(nestedVars, 2, err, true, 96264);
                    nestedVars.Err = err[0];
                    int version = readData[0] & 0xff;
                    String strAddr = "";
                    if (version == 4) {
                        // SOCKS4: only the CONNECT command (1) is accepted
                        if ((readData[1] & 0xff) == 1) {
                            // port (2 bytes) and IPv4 address (4 bytes)
                            err = new int[]{nestedVars.Err};
                            readData = socksAcceptReadNBytesFromSocket(nestedVars, 6, err, true, 96264);
                            nestedVars.Err = err[0];
                            // Big-endian port, e.g. bytes 0x1F 0x90 give 8080.
                            int port = (readData[0] & 0xff) << 8 | readData[1] & 0xff;
                            remoteAddr = (byte[]) system.fpc_setlength_dynarr_generic(remoteAddr, new byte[4], false, true);
                            SBUtils.sbMove(readData, 2, remoteAddr, 0, 4);
                            // null-terminated user id
                            err = new int[]{nestedVars.Err};
                            LName = socksAcceptReadUntilNullFromSocket(nestedVars, err, true, 96264);
                            nestedVars.Err = err[0];
                            // An address of 0.0.0.x, with any last byte, marks the SOCKS4a form.
                            if ((remoteAddr[0] & 0xff) == 0 && (remoteAddr[1] & 0xff) == 0 && (remoteAddr[2] & 0xff) == 0) {
                                // SOCKS4a: a null-terminated host name follows the user id
                                try {
                                    err = new int[]{nestedVars.Err};
                                    hostAddr = socksAcceptReadUntilNullFromSocket(nestedVars, err, true, 96264);
                                    nestedVars.Err = err[0];
                                    if (!resolveDomains) {
                                        strAddr = SBStrUtils.utf8ToStr(hostAddr);
                                    } else {
                                        strAddr = "";
                                        try {
                                            // Passes false where the SOCKS5 path passes FUseIPv6,
                                            // and remoteAddr is replaced by the resolved address
                                            // bytes.
                                            strAddr = nestedVars.self.ipFromHost(SBStrUtils.utf8ToStr(hostAddr), false);
                                            remoteAddr = SBUtils.jByteArrayToByteArray(InetAddress.getByName(strAddr).getAddress());
                                            // An empty result is thrown so that it ends in the
                                            // same 96266 report as a failed lookup.
                                            if ((strAddr == null ? 0 : strAddr.length()) == 0) {
                                                throw new EElSocketError("");
                                            }
                                        } catch (Exception resolveError) {
                                            // When defaultExceptionHandler returns true, the
                                            // exception is rethrown unchanged and no error is
                                            // reported.
                                            if (SBUtils.defaultExceptionHandler(resolveError)) {
                                                throw resolveError;
                                            }
                                            socksAcceptReportError(nestedVars, 96266);
                                        }
                                    }
                                } catch (Exception requestError) {
                                    // The client gets a negative SOCKS4 status before the
                                    // exception goes on, unless defaultExceptionHandler claims it.
                                    if (!SBUtils.defaultExceptionHandler(requestError)) {
                                        socksAcceptSendV4Status(nestedVars, false);
                                    }
                                    throw requestError;
                                }
                            } else {
                                strAddr = SBStrUtils.intToStr(remoteAddr[0] & 0xff) + "."
                                        + SBStrUtils.intToStr(remoteAddr[1] & 0xff) + "."
                                        + SBStrUtils.intToStr(remoteAddr[2] & 0xff) + "."
                                        + SBStrUtils.intToStr(remoteAddr[3] & 0xff);
                            }

                            TSBBoolean.assign(false).fpcDeepCopy(cancelAuth);
                            int authMethod;
                            // With no chooser, method 1 is used, so the user id goes to the
                            // password handler with an empty password.
                            if (onAuthMethodChoose_.method.code == null) {
                                authMethod = 1;
                            } else {
                                // SOCKS4 always offers both internal methods, 0 and 1, to the
                                // chooser.
                                nestedVars.AuthMethods = (int[]) system.fpc_setlength_dynarr_generic(nestedVars.AuthMethods, new int[2], false, true);
                                nestedVars.AuthMethods[0] = 0;
                                nestedVars.AuthMethods[1] = 1;
                                int[] chosenMethod = new int[]{1};
                                onAuthMethodChoose_.invoke(nestedVars.self, nestedVars.AuthMethods, chosenMethod, cancelAuth);
                                authMethod = chosenMethod[0];
                            }

                            TSBBoolean.assign(false).fpcDeepCopy(success);
                            // Method 1 succeeds only if the password handler sets success, so with
                            // no handler the request is refused. Any other method that is not
                            // cancelled succeeds without a check.
                            if (TSBBoolean.not(cancelAuth) && authMethod == 1) {
                                if (onPasswordAuth_.method.code != null) {
                                    onPasswordAuth_.invoke(nestedVars.self, SBStrUtils.utf8ToStr(LName), "", success);
                                }
                            } else if (TSBBoolean.not(cancelAuth)) {
                                TSBBoolean.assign(true).fpcDeepCopy(success);
                            }
                            if (TSBBoolean.not(success)) {
                                socksAcceptSendV4Status(nestedVars, false);
                                socksAcceptReportError(nestedVars, 96265);
                            }

                            // Connect defaults to allowed; onConnect can clear finalStatus to
                            // refuse it.
                            TSBBoolean.assign(true).fpcDeepCopy(finalStatus);
                            if (onConnect_.method.code != null) {
                                onConnect_.invoke(nestedVars.self, strAddr, port, finalStatus);
                            }
                            socksAcceptSendV4Status(nestedVars, TSBBoolean.assign(finalStatus));
                            if (TSBBoolean.not(finalStatus)) {
                                socksAcceptReportError(nestedVars, 96264);
                            }
                        } else {
                            socksAcceptReportError(nestedVars, 96264);
                        }
                    } else if (version == 5) {
                        // SOCKS5 greeting: list of offered authentication methods
                        err = new int[]{nestedVars.Err};
                        // readData[1] is the method count, 0 to 255; a count of 0 leaves
                        // AuthMethods empty.
                        readData = socksAcceptReadNBytesFromSocket(nestedVars, readData[1] & 0xff, err, true, 96264);
                        nestedVars.Err = err[0];
                        int methodCount = readData != null ? readData.length : 0;
                        for (int index = 0; index < methodCount; index++) {
                            // Wire code 0 maps to internal 0 and wire code 2 maps to internal 1.
                            // Other codes are dropped, and duplicates are passed to
                            // socksAcceptAddAuthMethod again.
                            int offered = readData[index] & 0xff;
                            if (offered == 0) {
                                socksAcceptAddAuthMethod(nestedVars, 0);
                            } else if (offered == 2) {
                                socksAcceptAddAuthMethod(nestedVars, 1);
                            }
                        }

                        TSBBoolean.assign(false).fpcDeepCopy(cancelAuth);
                        int authMethod;
                        // With no chooser, method 1 is picked even if the client did not offer
                        // wire code 2.
                        if (onAuthMethodChoose_.method.code == null) {
                            authMethod = 1;
                        } else {
                            int[] chosenMethod = new int[]{1};
                            onAuthMethodChoose_.invoke(nestedVars.self, nestedVars.AuthMethods, chosenMethod, cancelAuth);
                            authMethod = chosenMethod[0];
                        }

                        // method code sent to the client: 0 = none, 2 = user/password, 255 = no acceptable method
                        int methodReply;
                        if (TSBBoolean.not(cancelAuth)) {
                            if (authMethod == 0) {
                                methodReply = 0;
                            } else if (authMethod == 1) {
                                methodReply = 2;
                            } else {
                                methodReply = 255;
                            }
                        } else {
                            methodReply = 255;
                        }

                        readData = (byte[]) system.fpc_setlength_dynarr_generic(readData, new byte[2], false, true);
                        readData[0] = 5;
                        readData[1] = (byte) (methodReply & 0xff);
                        nestedVars.Err = socksAcceptSendNBytesToSocket(nestedVars, readData, 2, true, 96264);
                        // The method reply is sent before a 255 is reported, so the client sees
                        // the rejection. Code 0 skips the sub-negotiation.
                        if (methodReply != 2) {
                            if (methodReply != 0) {
                                socksAcceptReportError(nestedVars, 96265);
                            }
                        } else {
                            // username/password sub-negotiation
                            err = new int[]{nestedVars.Err};
                            // Called with false and 0 instead of true and an error code; Err and
                            // the sub-negotiation version 1 are checked on the next line.
                            readData = socksAcceptReadNBytesFromSocket(nestedVars, 2, err, false, 0);
                            nestedVars.Err = err[0];
                            if (nestedVars.Err != 0 || (readData[0] & 0xff) != 1) {
                                socksAcceptReportError(nestedVars, 96265);
                            }

                            // user name followed by the password length byte
                            err = new int[]{nestedVars.Err};
                            // Reads the name plus one byte, so the password length arrives in the
                            // same read. For example, name "bob" reads 4 bytes, and the last is
                            // the password length.
                            readData = socksAcceptReadNBytesFromSocket(nestedVars, (readData[1] & 0xff) + 1, err, true, 96265);
                            nestedVars.Err = err[0];
                            // The name is all but the last byte; a zero-length name gives an empty
                            // LName.
                            LName = (byte[]) system.fpc_setlength_dynarr_generic(LName, new byte[(readData != null ? readData.length : 0) - 1], false, true);
                            SBUtils.sbMove(readData, 0, LName, 0, LName != null ? LName.length : 0);
                            err = new int[]{nestedVars.Err};
                            LPass = socksAcceptReadNBytesFromSocket(nestedVars, readData[(readData != null ? readData.length : 0) - 1] & 0xff, err, true, 96265);
                            nestedVars.Err = err[0];

                            TSBBoolean.assign(false).fpcDeepCopy(success);
                            if (onPasswordAuth_.method.code != null) {
                                onPasswordAuth_.invoke(nestedVars.self, SBStrUtils.utf8ToStr(LName), SBStrUtils.utf8ToStr(LPass), success);
                            }

                            readData = (byte[]) system.fpc_setlength_dynarr_generic(readData, new byte[2], false, true);
                            readData[0] = 1;
                            // Status 0 means success and 1 means failure. The reply is sent before
                            // a failure is reported.
                            if (!TSBBoolean.assign(success)) {
                                readData[1] = 1;
                            } else {
                                readData[1] = 0;
                            }
                            nestedVars.Err = socksAcceptSendNBytesToSocket(nestedVars, readData, 2, true, 96265);
                            if (TSBBoolean.not(success)) {
                                socksAcceptReportError(nestedVars, 96265);
                            }
                        }

                        // request header: version, command, reserved, address type
                        err = new int[]{nestedVars.Err};
                        readData = socksAcceptReadNBytesFromSocket(nestedVars, 4, err, true, 96264);
                        nestedVars.Err = err[0];
                        // Only version 5, command CONNECT (1) and reserved byte 0 are accepted.
                        if (!((readData[0] & 0xff) == 5 && (readData[1] & 0xff) == 1 && (readData[2] & 0xff) == 0)) {
                            socksAcceptReportError(nestedVars, 96264);
                        }

                        int addrLen;
                        switch (readData[3] & 0xff) {
                            case 1:
                                // IPv4 address
                                err = new int[]{nestedVars.Err};
                                remoteAddr = socksAcceptReadNBytesFromSocket(nestedVars, 4, err, true, 96264);
                                nestedVars.Err = err[0];
                                strAddr = SBStrUtils.intToStr(remoteAddr[0] & 0xff) + "."
                                        + SBStrUtils.intToStr(remoteAddr[1] & 0xff) + "."
                                        + SBStrUtils.intToStr(remoteAddr[2] & 0xff) + "."
                                        + SBStrUtils.intToStr(remoteAddr[3] & 0xff);
                                addrLen = 4;
                                break;
                            case 3: {
                                // domain name, preceded by its length
                                err = new int[]{nestedVars.Err};
                                readData = socksAcceptReadNBytesFromSocket(nestedVars, 1, err, true, 96264);
                                nestedVars.Err = err[0];
                                int nameLength = readData[0] & 0xff;
                                err = new int[]{nestedVars.Err};
                                hostAddr = socksAcceptReadNBytesFromSocket(nestedVars, nameLength, err, true, 96264);
                                nestedVars.Err = err[0];
                                if (!resolveDomains) {
                                    strAddr = SBStrUtils.utf8ToStr(hostAddr);
                                } else {
                                    try {
                                        strAddr = nestedVars.self.ipFromHost(SBStrUtils.utf8ToStr(hostAddr), nestedVars.self.FUseIPv6);
                                        if ((strAddr == null ? 0 : strAddr.length()) == 0) {
                                            throw new EElSocketError("");
                                        }
                                    } catch (Exception resolveError) {
                                        if (SBUtils.defaultExceptionHandler(resolveError)) {
                                            throw resolveError;
                                        }
                                        // Reply code 4 (host unreachable) goes to the client
                                        // before the resolve error is reported.
                                        socksAcceptSendV5Error(nestedVars, (byte) 4);
                                        socksAcceptReportError(nestedVars, 96266);
                                    }
                                }
                                // A domain request is always answered with an IPv4-type reply,
                                // however the name resolved.
                                addrLen = 4;
                                break;
                            }
                            case 4: {
                                // IPv6 address
                                addrLen = 16;
                                err = new int[]{nestedVars.Err};
                                remoteAddr = socksAcceptReadNBytesFromSocket(nestedVars, 16, err, true, 96264);
                                nestedVars.Err = err[0];
                                for (int index = 0; index <= 7; index++) {
                                    // Each byte pair becomes 4 hex digits, giving 8 groups with
                                    // leading zeros kept and no "::" shortening. That is 40
                                    // characters before the trim and 39 after.
                                    strAddr = strAddr + SBUtils.intToHex(remoteAddr[index << 1] & 0xff, 2)
                                            + SBUtils.intToHex(remoteAddr[(index << 1) + 1] & 0xff, 2) + ":";
                                }
                                // drop the trailing ':'
                                String[] addrHolder = new String[]{strAddr};
                                system.fpc_unicodestr_setlength(addrHolder, (strAddr == null ? 0 : strAddr.length()) - 1);
                                strAddr = addrHolder[0];
                                break;
                            }
                            default:
                                socksAcceptReportError(nestedVars, 96264);
                                addrLen = 0;
                                break;
                        }

                        err = new int[]{nestedVars.Err};
                        readData = socksAcceptReadNBytesFromSocket(nestedVars, 2, err, true, 96264);
                        nestedVars.Err = err[0];
                        // Big-endian port, as in the SOCKS4 request.
                        int port = (readData[0] & 0xff) << 8 | 0xff & (readData[1] & 0xff);
                        TSBBoolean.assign(true).fpcDeepCopy(finalStatus);
                        if (onConnect_.method.code != null) {
                            onConnect_.invoke(nestedVars.self, strAddr, port, finalStatus);
                        }

                        // reply: version, status, reserved, address type, zeroed address and port
                        readData = (byte[]) system.fpc_setlength_dynarr_generic(readData, new byte[addrLen + 6], false, true);
                        SBUtils.fillChar(readData, readData != null ? readData.length : 0, (byte) 0, 0);
                        readData[0] = 5;
                        if (TSBBoolean.not(finalStatus)) {
                            // Status 2 is "connection not allowed by ruleset".
                            readData[1] = 2;
                        }
                        // addrLen 4 gives address type 1 (IPv4); any other length gives type 4
                        // (IPv6).
                        if (addrLen != 4) {
                            readData[3] = 4;
                        } else {
                            readData[3] = 1;
                        }
                        socksAcceptSendNBytesToSocket(nestedVars, readData, readData.length, true, 96264);
                        if (TSBBoolean.not(finalStatus)) {
                            socksAcceptReportError(nestedVars, 96264);
                        }
                    } else {
                        socksAcceptReportError(nestedVars, 96264);
                    }
                } catch (Exception e) {
                    // Unless defaultExceptionHandler claims the exception, the socket is closed
                    // when closeOnError is set. A failure while closing is dropped, and the
                    // original exception is rethrown.
                    if (SBUtils.defaultExceptionHandler(e)) {
                        throw e;
                    }
                    if (closeOnError) {
                        try {
                            nestedVars.self.close(true);
                        } catch (Exception closeError) {
                            if (SBUtils.defaultExceptionHandler(closeError)) {
                                throw closeError;
                            }
                        }
                    }
                    throw e;
                }
            } finally {
                // Buffers are released and AuthMethods cleared on every exit, normal or thrown.
                SBUtils.releaseArray(new byte[][]{readData});
                SBUtils.releaseArray(new byte[][]{remoteAddr});
                SBUtils.releaseArray(new byte[][]{LName});
                SBUtils.releaseArray(new byte[][]{LPass});
                SBUtils.releaseArray(new byte[][]{hostAddr});
                nestedVars.AuthMethods = new int[0];
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }
}
