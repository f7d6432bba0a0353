package br.virtus.jfl.amiot.communication.connection

import org.koin.core.context.stopKoin
import org.junit.After
import app.connection.ConnectionIntent
import ObnoRix.Base.TElASN1ConstrainedTag
import ObnoRix.Base.TElASN1SimpleTag
import ObnoRix.Base.TElCustomExtension
import ObnoRix.Base.SBCryptoProvBuiltInEx
import ObnoRix.Base.TElBuiltInRSAPublicKeyCrypto
import ObnoRix.Base.TElFIPSCompliantCryptoProviderManager
import ObnoRix.SSLCommon.SBSSLConstants
import ObnoRix.SSLCommon.TElSSLConnectionInfo
import ObnoRix.SSLCommon.TSBEncryptAlgorithm
import ObnoRix.Base.ManualResetEvent
import ObnoRix.Base.SBChSUnicode
import ObnoRix.Base.SBEncoding
import ObnoRix.Base.TSBBase32Context
import ObnoRix.Base.SBConstants
import ObnoRix.Base.SBMessages
import ObnoRix.Base.TElMemoryStream
import ObnoRix.Base.TElReadCachingStream
import ObnoRix.Base.TSBSeekOrigin
import ObnoRix.Base.TElMessageVerifier
import ObnoRix.Base.SBCryptoProv
import ObnoRix.Base.TByteArrayConst
import ObnoRix.Base.TElBuiltInElgamalCryptoKey
import ObnoRix.Base.TElJWKeySet
import ObnoRix.Base.TElJWKey
import ObnoRix.Base.TSBJWKeyType
import ObnoRix.Base.EElJWCryptoError
import ObnoRix.Base.TElMessageSigner
import ObnoRix.Base.TElCustomTSPClient
import ObnoRix.Base.TElTSPReply
import ObnoRix.Base.TElPKCS7Signer
import ObnoRix.Base.TElPKCS7Attributes
import ObnoRix.Base.TElPKCS7Message
import ObnoRix.Base.TElThread
import ObnoRix.Base.TElTarReaderLow
import ObnoRix.Base.EElTarErrorLow
import ObnoRix.Base.SBBzlib
import ObnoRix.Base.SBZlib
import ObnoRix.Base.TSBByteArray
import ObnoRix.Base.TSBByteArrayPointer
import ObnoRix.Base.TSBZLibOutputFunc
import ObnoRix.Base.TZlibContext
import ObnoRix.Base.bz_stream
import ObnoRix.Base.TElDHKeyMaterial
import ObnoRix.Base.TElDNSMailInfoRecord
import ObnoRix.Base.TElPEMProcessor
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.freepascal.rtl.TObject
import programming.SecureSocketClient
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket

/** The direct connection to a panel: SocketConnection over SecureSocketClient and ObnoRix's SSL client, against loopback. */
@RunWith(RobolectricTestRunner::class)
class SecureSocketClientTest {
    @After
    fun stopApp() = stopKoin()

    private class Listener : NewConnectionManager.ConnectionListener {
        val done = CountDownLatch(1)
        var failure: Exception? = null
        override fun onSuccess() = done.countDown()
        override fun onFailure(ex: Exception) { failure = ex; done.countDown() }
    }

    @Test
    fun plainFrameGoesOutScrambledAndTheAnswerComesBackUnscrambled() {
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        var seen = ByteArray(0)
        val serverThread = Thread {
            server.accept().use { s ->
                val buf = ByteArray(64)
                val n = s.getInputStream().read(buf)
                seen = buf.copyOf(n)
                s.getOutputStream().write(seen) // echo: the client unscrambles it back
            }
        }.apply { start() }
        val intents = mutableListOf<ConnectionIntent>()
        val subject = PublishSubject.create<ConnectionIntent>().also { it.subscribe { i -> intents += i } }
        val listener = Listener()
        val connection = SocketConnection("localhost", server.localPort, false, 64, subject, listener)

        connection.connect()
        assertTrue(listener.done.await(10, TimeUnit.SECONDS))
        assertTrue(connection.isConnected)
        connection.send(byteArrayOf(0x01, 0x12))
        serverThread.join(5000)

        // 0x01 rotated right is 0x80, nibbles swapped 0x08; 0x12 gives 0x09, then 0x90
        assertArrayEquals(byteArrayOf(0x08, 0x90.toByte()), seen)
        val data = intents.single().data as Array<*>
        assertArrayEquals(byteArrayOf(0x01, 0x12), data[1] as ByteArray)
        connection.disconnect()
        server.close()
    }

    @Test
    fun tlsConnectionNeverCarriesDataPastTheChecks() {
        val context = SSLContext.getInstance("TLS")
        context.init(arrayOf(selfSignedKeyManager()), null, null)
        val server = context.serverSocketFactory.createServerSocket(0, 1, InetAddress.getLoopbackAddress())
        var handshakeDone = false
        val serverThread = Thread {
            try {
                (server.accept() as SSLSocket).use { it.startHandshake(); handshakeDone = true }
            } catch (e: Exception) {
                // refused or never started: what the test expects
            }
        }.apply { start() }
        val listener = Listener()
        val connection = SocketConnection("localhost", server.localPort, true, 64, PublishSubject.create(), listener)

        connection.connect()
        assertTrue(listener.done.await(30, TimeUnit.SECONDS))
        server.close()
        serverThread.join(5000)

        // the licence check, or else the certificate check the app leaves failed, ends the TLS session
        assertFalse(handshakeDone)
    }

    /** ObnoRix's ASN.1 parser, which reads the certificates of the TLS connection. */
    @Test
    fun integerContentKeepsItsByteOrder() {
        // SEQUENCE { INTEGER 0x010203 }
        val der = byteArrayOf(0x30, 0x05, 0x02, 0x03, 0x01, 0x02, 0x03)
        val root = TElASN1ConstrainedTag.createInstance()
        assertTrue(root.loadFromBuffer(der))
        val seq = root.getField(0) as TElASN1ConstrainedTag
        assertArrayEquals(byteArrayOf(0x01, 0x02, 0x03), (seq.getField(0) as TElASN1SimpleTag).content)
    }

    /** ObnoRix's certificate extension writer, given the OID before the value. */
    @Test
    fun extensionKeepsItsOidWhenTheValueIsSetAfterIt() {
        val oid = byteArrayOf(0x2B, 0x06, 0x01, 0x04)
        val ext = TElCustomExtension()
        ext.setOID(oid)
        ext.setValue(byteArrayOf(0x05, 0x00))
        val tag = TElASN1ConstrainedTag.createInstance()
        ext.saveToTag(tag)
        assertArrayEquals(oid, (tag.getField(0) as TElASN1SimpleTag).content)
    }

    /** ObnoRix's FIPS-compliant provider manager, which admits only its FIPS-compliant provider. */
    @Test
    fun fipsManagerRefusesTheBuiltInProvider() {
        assertFalse(TElFIPSCompliantCryptoProviderManager().isProviderAllowed(SBCryptoProvBuiltInEx.builtInCryptoProviderEx()))
    }

    /** ObnoRix's RSA class factory, given the algorithm as an OID. */
    @Test
    fun rsaFactoryMakesAnInstanceFromAnOid() {
        // 1.2.840.113549.1.1.1, rsaEncryption
        val oid = byteArrayOf(0x2A, 0x86.toByte(), 0x48, 0x86.toByte(), 0xF7.toByte(), 0x0D, 0x01, 0x01, 0x01)
        assertTrue(TElBuiltInRSAPublicKeyCrypto.create(TElBuiltInRSAPublicKeyCrypto::class.java, oid).supportsEncryption)
    }

    /** ObnoRix's SSL client cipher-suite switches as SecureSocketClient.connect sets them. */
    @Test
    fun connectLeavesNullAnonymousAndExportSuitesOff() {
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        val client = SecureSocketClient(true)
        client.setSocketTimeout(2000)
        try {
            client.connect(port, "127.0.0.1")
        } catch (e: Exception) {
            // nothing listens there: the suites are set before the socket opens
        }

        assertFalse(client.sslClient.getCipherSuite(SBSSLConstants.SB_SUITE_NULL_NULL_NULL))
        assertFalse(client.sslClient.getCipherSuite(SBSSLConstants.SB_SUITE_RSA_NULL_SHA256))
        assertFalse(client.sslClient.getCipherSuite(SBSSLConstants.SB_SUITE_DH_ANON_AES128_SHA))
        assertFalse(client.sslClient.getCipherSuite(SBSSLConstants.SB_SUITE_ECDH_ANON_AES256_SHA))
        assertFalse(client.sslClient.getCipherSuite(SBSSLConstants.SB_SUITE_RSA_RC4_MD5_EXPORT))
        assertTrue(client.sslClient.getCipherSuite(SBSSLConstants.SB_SUITE_ECDHE_RSA_AES128_GCM_SHA256))
    }

    /** ObnoRix's base32 decoding: a streaming call that brings too few characters for a whole block, and a long run extracted. */
    @Test
    fun base32DecodeOfAShortPieceKeepsItAndSucceeds() {
        val ctx = TSBBase32Context()
        SBEncoding.b32InitializeDecoding(ctx, false)
        val out = arrayOf(ByteArray(5))
        val outSize = intArrayOf(5)
        assertTrue(SBEncoding.b32Decode(ctx, "MZXW".toByteArray(), 0, 4, out, 0, outSize))
        assertEquals(0, outSize[0])
        assertEquals(4, ctx.TailSize)
        // a run of base32 characters longer than 32767 is extracted whole
        assertEquals(40000, SBEncoding.base32Extract(ByteArray(40000) { 'A'.code.toByte() }, 0, 40000, false).size)
    }

    /** ObnoRix's Unicode prohibited-character check, on unpaired surrogates. */
    @Test
    fun unpairedSurrogateIsRemovedAndTheNextCharacterStillChecked() {
        assertEquals("a", SBChSUnicode.checkProhibit("\uDC00\uFFFDa"))
        assertEquals("", SBChSUnicode.checkProhibit("\uD800\uFFFD"))
        assertEquals("a", SBChSUnicode.checkProhibit("a\uD800"))
    }

    /** ObnoRix's ManualResetEvent, waited on with a timeout below its 50 ms poll. */
    @Test
    fun shortWaitOnASetEventSeesItSet() {
        assertTrue(ManualResetEvent(true).waitOne(0))
    }

    /** ObnoRix's DH key material, from an XML key that names its generator Generator in place of G. */
    @Test
    fun dhXmlKeyTakesItsGeneratorFromTheGeneratorElement() {
        val fromG = TElDHKeyMaterial().apply { loadFromXML("<DHKeyValue><P>Fw==</P><G>BQ==</G><Y>Aw==</Y></DHKeyValue>") }
        val fromGenerator = TElDHKeyMaterial().apply { loadFromXML("<DHKeyValue><P>Fw==</P><Generator>BQ==</Generator><Y>Aw==</Y></DHKeyValue>") }
        assertArrayEquals(fromG.g, fromGenerator.g)
    }

    /** ObnoRix's DNS mail-info record, whose data holds the responsible mailbox first, then the errors mailbox. */
    @Test
    fun mailInfoRecordReadsAndWritesTheResponsibleMailboxFirst() {
        val record = TElDNSMailInfoRecord()
        // RDLENGTH 6, then the names "r" and "e"
        record.read(byteArrayOf(0, 6, 1, 'r'.code.toByte(), 0, 1, 'e'.code.toByte(), 0), shortArrayOf(0))
        assertEquals("r", record.responsibleMailbox)
        assertEquals("e", record.mailboxForErrors)
        val out = arrayOf(ByteArray(record.calcRData()))
        record.saveRData(out, intArrayOf(0))
        assertEquals('r'.code.toByte(), out[0][1])
    }

    /** ObnoRix's PEM processor: decoding and encoding hand their buffers back to the caller. */
    @Test
    fun pemProcessorHandsTheDecodedAndEncodedBytesBack() {
        val processor = TElPEMProcessor()
        val decoded = arrayOf(ByteArray(0))
        assertEquals(0, processor.pemDecode("-----BEGIN DATA-----\nAQID\n-----END DATA-----\n".toByteArray(), decoded))
        assertEquals(3, decoded[0].size)
        val encoded = arrayOf(ByteArray(0))
        assertTrue(processor.pemEncode(byteArrayOf(1, 2, 3), encoded, false))
        assertTrue(encoded[0].isNotEmpty())
    }

    /** ObnoRix's PKCS#7 attribute parser: an attribute missing its type or values is refused, not thrown on. */
    @Test
    fun attributeWithoutItsValuesIsRefused() {
        val attributes = TElPKCS7Attributes()
        // SET { SEQUENCE { OID 2.5.4.3 } }
        assertFalse(attributes.loadFromBuffer(byteArrayOf(0x31, 0x07, 0x30, 0x05, 0x06, 0x03, 0x55, 0x04, 0x03), 0, 9))
        // SET { SEQUENCE { } }
        assertFalse(attributes.loadFromBuffer(byteArrayOf(0x31, 0x02, 0x30, 0x00), 0, 4))
    }

    /** ObnoRix's SBMessages.moveEx: a copy from an offset stops at the end of the source. */
    @Test
    fun moveFromAnOffsetStopsAtTheSourceEnd() {
        val dest = arrayOf(ByteArray(3))
        assertEquals(2, SBMessages.moveEx(byteArrayOf(1, 2, 3), 1, dest, 0, 3))
        assertArrayEquals(byteArrayOf(2, 3, 0), dest[0])
    }

    /** ObnoRix's message verifier: a signer whose digest can't be computed keeps the whole check failed. */
    @Test
    fun signerWithUnknownDigestIsNotClearedByALaterSigner() {
        val content = byteArrayOf(1, 2, 3)
        val message = TElPKCS7Message()
        for (oid in listOf(byteArrayOf(0x2a, 0x03, 0x04), SBConstants.SB_OID_MD5.Data)) {
            val signer = message.signedData.getSigner(message.signedData.addSigner())
            signer.digestAlgorithm = oid
            val attrs = signer.authenticatedAttributes
            attrs.count = 1
            attrs.setAttribute(0, SBConstants.SB_OID_MESSAGE_DIGEST.Data)
            attrs.getValue(0).add(byteArrayOf(0x04, 16) + java.security.MessageDigest.getInstance("MD5").digest(content))
        }
        val stream = TElMemoryStream(content, 0, content.size)
        assertEquals(8200, TElMessageVerifier().verifyMessageDigests(message, stream, 0, content.size.toLong()))
    }

    /** ObnoRix's bzip2 decoder (SBBzip2Common), on a run of RUNA/RUNB symbols longer than any block. */
    @Test
    fun bzip2RunTooLongForAnyBlockIsRejected() {
        val bits = StringBuilder()
        fun put(value: Long, count: Int) { for (i in count - 1 downTo 0) bits.append(if ((value shr i) and 1L == 1L) '1' else '0') }
        "BZh1".forEach { put(it.code.toLong(), 8) }
        put(0x314159265359L, 48); put(0, 32); put(0, 1); put(0, 24) // block magic, CRC, not randomised, origPtr 0
        put(0x0200, 16); put(0x4000, 16) // only byte 'a' is used: symbols RUNA, RUNB, EOB
        put(2, 3); put(1, 15); put(0, 1) // two tables, one selector
        repeat(2) { bits.append("00001" + "0" + "100" + "0") } // code lengths 1, 2, 2: RUNA 0, RUNB 10, EOB 11
        // 32 run symbols: a run of 1 + 4 + 8 + (2^3 + ... + 2^30) + 2^31 = 2^32 + 5, which a 32-bit count wraps to 5
        bits.append("0" + "10" + "10" + "0".repeat(29) + "11")
        while (bits.length % 8 != 0) bits.append('0')
        val input = TSBByteArray(bits.length / 8)
        for (i in 0 until bits.length / 8) input.setData(bits.substring(i * 8, i * 8 + 8).toInt(2).toByte(), i)
        val strm = bz_stream()
        assertEquals(0, SBBzlib.bz2_bzDecompressInit(strm, 0, false))
        strm.next_in = TSBByteArrayPointer(input, "source")
        strm.avail_in = bits.length / 8
        strm.next_out = TSBByteArrayPointer(TSBByteArray(1000), "dest")
        strm.avail_out = 1000
        // BZ_DATA_ERROR before any byte comes out
        assertEquals(-4, SBBzlib.bz2_bzDecompress(strm))
        assertEquals(0, strm.total_out_lo32)
    }

    /** ObnoRix's zlib routines (SBZlib), on raw deflate data whose output ends one byte past a full output chunk. */
    @Test
    fun inflateKeepsTheByteAfterAFullChunk() {
        fun rawDeflate(size: Int): Pair<ByteArray, ByteArray> {
            val data = ByteArray(size) { "abcabcabd"[it % 9].code.toByte() }
            val deflater = java.util.zip.Deflater(9, true)
            deflater.setInput(data); deflater.finish()
            val packed = ByteArray(size + 100)
            return data to packed.copyOf(deflater.deflate(packed))
        }
        // decompress works in 65536-byte chunks
        val (data, packed) = rawDeflate(65537)
        val context = TZlibContext()
        SBZlib.initializeDecompressionEx(context, false)
        val output = arrayOf(ByteArray(70000)); val size = intArrayOf(70000)
        SBZlib.decompress(context, packed, packed.size, output, size)
        assertArrayEquals(data, output[0].copyOf(size[0]))
        // decompressEx hands out 70000-byte chunks
        val (dataEx, packedEx) = rawDeflate(70001)
        val contextEx = TZlibContext()
        SBZlib.initializeDecompressionEx(contextEx, false)
        val outputEx = java.io.ByteArrayOutputStream()
        SBZlib.decompressEx(contextEx, packedEx, packedEx.size, TSBZLibOutputFunc(object : TSBZLibOutputFunc.Callback {
            override fun tsbzLibOutputFuncCallback(Data: ByteArray?, Size: Int, Param: TObject?): Boolean { outputEx.write(Data!!, 0, Size); return true }
        }), null)
        assertArrayEquals(dataEx, outputEx.toByteArray())
    }

    /** ObnoRix's PKCS#7 attribute writer, handed an empty array for the encoded set. */
    @Test
    fun attributeSetIsSavedIntoTheCallersArray() {
        val attributes = TElPKCS7Attributes()
        attributes.count = 1
        attributes.setAttribute(0, byteArrayOf(0x55, 0x04, 0x03))
        attributes.getValue(0).add(byteArrayOf(0x0C, 0x01, 0x61))
        val buffer = arrayOf(ByteArray(0))
        assertTrue(attributes.saveToBuffer(buffer))
        // SET { SEQUENCE { OID 2.5.4.3, SET { UTF8String "a" } } }
        assertArrayEquals(byteArrayOf(0x31, 0x0C, 0x30, 0x0A, 0x06, 0x03, 0x55, 0x04, 0x03, 0x31, 0x03, 0x0C, 0x01, 0x61), buffer[0])
    }

    /** ObnoRix's read-caching stream, seeking forward past its cache while cached bytes are unread. */
    @Test
    fun cachedStreamSeeksFromWhereItWasRead() {
        val stream = TElReadCachingStream()
        stream.setStream(TElMemoryStream(ByteArray(16) { it.toByte() }, 0, 16))
        stream.setCacheSize(4)
        stream.read(ByteArray(2), 0, 2)
        assertEquals(5L, stream.seek(3, TSBSeekOrigin.soFromCurrent))
        assertEquals(5, stream.readByte())
    }

    /** ObnoRix's tar reader, given an archive with no members and a stream already at its end. */
    @Test
    fun tarWithNoMembersIsReadAsEmpty() {
        assertEquals(0, TElTarReaderLow(TElMemoryStream(ByteArray(1024), 0, 1024)).filesCount)
        assertThrows(EElTarErrorLow::class.java) { TElTarReaderLow(TElMemoryStream(ByteArray(0), 0, 0)) }
    }

    /** ObnoRix's TElThread, subclassed through its no-argument constructor and started with resume. */
    @Test
    fun threadRunsOnlyOnceItsSubclassIsBuilt() {
        class Worker : TElThread() {
            var ready = false
            var sawReady = false
            init { Thread.sleep(200); ready = true }
            override fun execute() { sawReady = ready }
        }
        val worker = Worker()
        worker.resume()
        worker.waitFor()
        assertTrue(worker.sawReady)
    }

    /** ObnoRix's ChaCha20-Poly1305 cipher, asked of the JCE provider, which does not offer it. */
    @Test
    fun chachaPoly1305IsAskedOfTheProviderGiven() {
        assertThrows(ObnoRix.Base.EElSymmetricCryptoError::class.java) {
            ObnoRix.Base.TElAEADChaCha20Poly1305SymmetricCrypto(ObnoRix.Base.TSBSymmetricCryptoMode.cmDefault, ObnoRix.Base.TElJCECryptoProvider())
        }
    }

    /** ObnoRix's format, with a left-aligned string before a %g and a literal percent sign after it. */
    @Test
    fun formatKeepsTheArgumentsInLineAfterAFlaggedSpecifier() {
        assertEquals("cpu  1.5% done", ObnoRix.Base.SBStrUtils.format("%-4s %g%% done", arrayOf<Any>("cpu", 1.5)))
    }

    /** ObnoRix's built-in Elgamal key: a key pair against a key with only its public half. */
    @Test
    fun elgamalKeyPairMatchesItsPublicHalfWhenOnlyThePublicPartIsCompared() {
        fun key(vararg props: Pair<TByteArrayConst, Int>) = TElBuiltInElgamalCryptoKey().apply {
            props.forEach { setKeyProp(TByteArrayConst.assign(it.first), byteArrayOf(it.second.toByte())) }
        }
        val publicHalf = key(SBCryptoProv.SB_KEYPROP_ELGAMAL_P to 23, SBCryptoProv.SB_KEYPROP_ELGAMAL_G to 5, SBCryptoProv.SB_KEYPROP_ELGAMAL_Y to 8)
        val pair = key(SBCryptoProv.SB_KEYPROP_ELGAMAL_P to 23, SBCryptoProv.SB_KEYPROP_ELGAMAL_G to 5, SBCryptoProv.SB_KEYPROP_ELGAMAL_Y to 8, SBCryptoProv.SB_KEYPROP_ELGAMAL_X to 6)
        assertTrue(pair.equals(publicHalf, true, null))
        assertFalse(pair.equals(publicHalf, false, null))
    }

    /** ObnoRix's JWK set, adding keys that carry no key ID, and then two with the same ID. */
    @Test
    fun keySetTakesSeveralKeysWithoutAnId() {
        val keys = TElJWKeySet(null)
        fun octKey(id: String) = TElJWKey(null).apply { keyType = TSBJWKeyType.jwkOctetSequence; keyID = id }
        keys.addKey(octKey(""))
        keys.addKey(octKey(""))
        keys.addKey(octKey("a"))
        assertEquals(3, keys.count)
        assertThrows(EElJWCryptoError::class.java) { keys.addKey(octKey("a")) }
    }

    /** ObnoRix's message signer, timestamping a countersignature when the TSP request fails. */
    @Test
    fun failedCountersignatureTimestampIsReportedUnlessIgnored() {
        val signer = TElMessageSigner(null)
        signer.tspClient = object : TElCustomTSPClient() {
            override fun timestamp(message: ByteArray?, reply: TElTSPReply?) = 1
        }.apply { hashAlgorithm = 28932 } // SHA-256
        val counterSigner = TElPKCS7Signer().apply { encryptedDigest = byteArrayOf(1, 2, 3) }
        assertEquals(1, signer.timestampSignerInfo(counterSigner))
        signer.signingOptions = (SBMessages.soInsertMessageDigests + SBMessages.soIgnoreTimestampFailure).toShort()
        assertEquals(0, signer.timestampSignerInfo(counterSigner))
    }

    /** ObnoRix's SSL connection info: the key size of the DES, triple-DES, IDEA and ChaCha20 suites. */
    @Test
    fun desFamilySuitesReportTheirKeySizes() {
        val info = TElSSLConnectionInfo()
        assertEquals(64, info.getSymKeyBitsByAlg(TSBEncryptAlgorithm.eaDES, false))
        assertEquals(40, info.getSymKeyBitsByAlg(TSBEncryptAlgorithm.eaDES, true))
        assertEquals(192, info.getSymKeyBitsByAlg(TSBEncryptAlgorithm.ea3DES, false))
        assertEquals(128, info.getSymKeyBitsByAlg(TSBEncryptAlgorithm.eaIDEA, false))
        assertEquals(256, info.getSymKeyBitsByAlg(TSBEncryptAlgorithm.eaChaCha20Poly1305, false))
    }

    /** A self-signed localhost key made once with keytool (src/test/resources/tls/loopback.p12, password "loopback"). */
    private fun selfSignedKeyManager(): javax.net.ssl.KeyManager {
        val store = java.security.KeyStore.getInstance("PKCS12")
        javaClass.getResourceAsStream("/tls/loopback.p12")!!.use { store.load(it, "loopback".toCharArray()) }
        val factory = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm())
        factory.init(store, "loopback".toCharArray())
        return factory.keyManagers[0]
    }

    /** ObnoRix's base64 decoding of UTF-16LE text that starts at an offset in the buffer and runs to its end. */
    @Test
    fun unicodeBase64DecodeReadsFromItsOffset() {
        // two bytes before "AQID" in UTF-16LE, which is 3 bytes decoded
        val input = byteArrayOf(9, 9) + "AQID".toByteArray(Charsets.UTF_16LE)
        val out = arrayOf(ByteArray(16)); val outSize = intArrayOf(16)
        assertEquals(0, SBEncoding.base64UnicodeDecode(input, 2, 8, out, 0, outSize))
        assertEquals(3, outSize[0])
    }

    /** ObnoRix's Microsoft key blob parser, on a plaintext key blob: the key is what follows the 8-byte header. */
    @Test
    fun plaintextKeyBlobGivesTheBytesAfterItsHeader() {
        // PLAINTEXTKEYBLOB, version 2, CALG_AES_128, then a 4-byte key size and the key
        val data = byteArrayOf(4, 0, 0, 0, 1, 2, 3, 4)
        val key = arrayOf(ByteArray(8)); val keySize = intArrayOf(8)
        assertEquals(0, ObnoRix.Base.SBMSKeyBlob.parseMSKeyBlob(byteArrayOf(8, 2, 0, 0, 0x0E, 0x66, 0, 0) + data, key, keySize, IntArray(1)))
        assertArrayEquals(data, key[0].copyOf(keySize[0]))
    }

    /** ObnoRix's Microsoft key blob parser, on a public key blob of an algorithm it has no reader for (Diffie-Hellman). */
    @Test
    fun keyBlobOfAnUnsupportedAlgorithmIsRefused() {
        // PUBLICKEYBLOB, version 2, CALG_DH_SF, then 12 bytes
        val blob = byteArrayOf(6, 2, 0, 0, 0x01, 0xAA.toByte(), 0, 0) + ByteArray(12)
        assertEquals(ObnoRix.Base.SBMSKeyBlob.SB_MSKEYBLOB_ERROR_UNSUPPORTED_ALGORITHM, ObnoRix.Base.SBMSKeyBlob.parseMSKeyBlob(blob, arrayOf(ByteArray(64)), intArrayOf(64), IntArray(1)))
    }

    /** ObnoRix's attribute-certificate target list: an added target is read back as that target. */
    @Test
    fun addedTargetIsReadBack() {
        val targets = ObnoRix.Base.TElACTargets()
        val target = ObnoRix.Base.TElACTarget()
        assertEquals(0, targets.addTarget(target))
        assertTrue(targets.getTarget(0) === target)
    }

    /** ObnoRix's certificate validator, folding the results of two CAs that are both revoked. */
    @Test
    fun twoRevokedCaResultsStayRevoked() {
        val results = ObnoRix.Base.TElX509ChainEntryValidationResultList()
        repeat(2) { results.add(null, ObnoRix.Base.TSBCertificateValidity.cvInvalid, 2, false, false, false) }
        val reason = intArrayOf(0)
        ObnoRix.Base.TElX509CertificateValidator().filterResults(results, null, true, arrayOf(ObnoRix.Base.TSBCertificateValidity.cvOk), reason, ObnoRix.Base.TSBBoolean(), ObnoRix.Base.TSBBoolean())
        // 2 is revoked; 4 would be not yet valid
        assertEquals(2, reason[0])
    }

    /** ObnoRix's certificate validator, combining a cached revoked result with an earlier revoked one. */
    @Test
    fun cachedRevokedResultCombinedWithARevokedOneStaysRevoked() {
        val invalid = ObnoRix.Base.TSBCertificateValidity.cvInvalid
        val validity = arrayOf(invalid); val reason = intArrayOf(0)
        ObnoRix.Base.TElX509CertificateValidator().getCumulativeValidity(invalid, 2, invalid, 2, validity, reason)
        assertEquals(2, reason[0])
    }

    /** ObnoRix's certificate validator, meeting again an OCSP response that is already being validated. */
    @Test
    fun ocspResponseMetTwiceOnTheStackKeepsOneLoopFlag() {
        val response = ObnoRix.Base.TElOCSPResponse()
        val stack = ObnoRix.Base.ArrayList().apply { add_2(response) }
        val reason = intArrayOf(0)
        val validator = ObnoRix.Base.TElX509CertificateValidator()
        repeat(2) { assertFalse(validator.validateOCSP(null, null, null, response, java.util.Date(), stack, reason)) }
        assertEquals(8192, reason[0])
    }
}
