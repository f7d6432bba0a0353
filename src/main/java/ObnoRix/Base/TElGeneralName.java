package ObnoRix.Base;

import org.freepascal.rtl.system;

/**
 * TElGeneralName is a helper class for parsing general name parts of X.509 certificate extensions.
 */
public class TElGeneralName extends TSBBaseObject {
    protected TSBGeneralName FNameType;
    protected String FRFC822Name;
    protected String FDNSName;
    protected TElRelativeDistinguishedName FDirectoryName = new TElRelativeDistinguishedName();
    protected TElEDIPartyName FEdiPartyName = new TElEDIPartyName();
    protected String FUniformResourceIdentifier;
    protected String FIpAddress;
    protected byte[] FRegisteredID;
    protected TElOtherName FOtherName = new TElOtherName();
    protected TElPermanentIdentifier FPermanentIdentifier = new TElPermanentIdentifier();
    protected byte[] FIpAddressBytes = new byte[0];

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    @Override
    public void Destroy() {
        // freeAndNil is given a one-element array so it can clear the reference. The field is then
        // set to whatever it leaves there. The owned parts are freed before super.Destroy.
        Object[] directoryNameRef = {this.FDirectoryName};
        SBUtils.freeAndNil(directoryNameRef);
        this.FDirectoryName = (TElRelativeDistinguishedName) directoryNameRef[0];
        Object[] ediPartyNameRef = {this.FEdiPartyName};
        SBUtils.freeAndNil(ediPartyNameRef);
        this.FEdiPartyName = (TElEDIPartyName) ediPartyNameRef[0];
        Object[] otherNameRef = {this.FOtherName};
        SBUtils.freeAndNil(otherNameRef);
        this.FOtherName = (TElOtherName) otherNameRef[0];
        Object[] permanentIdentifierRef = {this.FPermanentIdentifier};
        SBUtils.freeAndNil(permanentIdentifierRef);
        this.FPermanentIdentifier = (TElPermanentIdentifier) permanentIdentifierRef[0];
        super.Destroy();
    }

    /**
     *  Assigns another general name object. 
     * @param genName Source object.
     */
    public final void assign(TElGeneralName genName) {
        // The parameter type already guarantees the class, so this only rejects null, which raises
        // EElCertificateError.
        if (!(genName instanceof TElGeneralName)) {
            throw new EElCertificateError("Invalid type cast");
        }
        this.FRFC822Name = genName.FRFC822Name;
        this.FDNSName = genName.FDNSName;
        // The directory name is copied through its own assign, and the byte arrays are cloned, so
        // the copy never shares these buffers with the source. Strings are shared because they are
        // immutable.
        this.FDirectoryName.assign(genName.FDirectoryName);
        this.FEdiPartyName.FNameAssigner = genName.FEdiPartyName.FNameAssigner;
        this.FEdiPartyName.FPartyName = genName.FEdiPartyName.FPartyName;
        this.FUniformResourceIdentifier = genName.FUniformResourceIdentifier;
        this.FIpAddress = genName.FIpAddress;
        this.FIpAddressBytes = SBUtils.cloneArray(genName.FIpAddressBytes);
        this.FRegisteredID = SBUtils.cloneArray(genName.FRegisteredID);
        this.FOtherName.FOID = SBUtils.cloneArray(genName.FOtherName.FOID);
        this.FOtherName.FValue = SBUtils.cloneArray(genName.FOtherName.FValue);
        this.FPermanentIdentifier.FPermanentIdentifier = SBUtils.cloneArray(genName.FPermanentIdentifier.FPermanentIdentifier);
        this.FPermanentIdentifier.FAssigner = SBUtils.cloneArray(genName.FPermanentIdentifier.FAssigner);
        // The type is copied last. The fields of kinds not present in genName are overwritten too,
        // which leaves this object an exact copy.
        this.FNameType = genName.FNameType;
    }

    /**
     *  Assigns this object to an other object. 
     * @param dest Target object.
     */
    public final void assignTo(TElGeneralName dest) {
        // Only rejects null. The copy itself happens in dest.assign.
        if (!(dest instanceof TElGeneralName)) {
            throw new EElCertificateError("Invalid type cast");
        }
        dest.assign(this);
    }

    /**
     *  Compares two general names. 
     * @param genName Another general name to compare with.
     * @return <b>TRUE</b> if the names are equal.
     */
    public final boolean equals(TElGeneralName genName) {
        boolean result;

        // Two names are equal only if their emptiness and types both match. The type's content is
        // compared only after that. This overloads Object.equals rather than overriding it, so
        // hash-based collections still compare these objects by identity. A null argument throws
        // NullPointerException.
        result = (genName.getIsEmpty() == this.getIsEmpty()) && (genName.getNameType().fpcOrdinal() == this.getNameType().fpcOrdinal());

        if (result) {
            switch (getNameType().fpcOrdinal()) {
                case 0: // rfc822Name
                    result = system.fpc_unicodestr_compare_equal(getRFC822Name(), genName.getRFC822Name()) == 0;
                    break;

                case 1: // dNSName
                    result = system.fpc_unicodestr_compare_equal(getDNSName(), genName.getDNSName()) == 0;
                    break;

                case 2: // directoryName
                    result = SBRDN.compareRDN(getDirectoryName(), genName.getDirectoryName());
                    break;

                case 3: // ediPartyName
                    result = system.fpc_unicodestr_compare_equal(getEdiPartyName().getNameAssigner(), genName.getEdiPartyName().getNameAssigner()) == 0 && system.fpc_unicodestr_compare_equal(getEdiPartyName().getPartyName(), genName.getEdiPartyName().getPartyName()) == 0;
                    break;

                case 4: // uniformResourceIdentifier
                    result = system.fpc_unicodestr_compare_equal(getUniformResourceIdentifier(), genName.getUniformResourceIdentifier()) == 0;
                    break;

                case 5: // iPAddress
                    result = system.fpc_unicodestr_compare_equal(getIpAddress(), genName.getIpAddress()) == 0;
                    break;

                case 6: // registeredID
                    result = SBUtils.compareContent(getRegisteredID(), genName.getRegisteredID());
                    break;

                case 7: // otherName
                    result = SBUtils.compareContent(getOtherName().getOID(), genName.getOtherName().getOID()) && SBUtils.compareContent(getOtherName().getValue(), genName.getOtherName().getValue());
                    break;

                case 9: // permanentIdentifier
                    result = SBUtils.compareContent(genName.getPermanentIdentifier().getAssigner(), getPermanentIdentifier().getAssigner()) && SBUtils.compareContent(genName.getPermanentIdentifier().getPermanentIdentifier(), getPermanentIdentifier().getPermanentIdentifier());
                    break;

                // Types without a case, such as gnUnknown or ordinal 8, always compare unequal,
                // even when an object is compared with itself.
                default:
                    result = false;
                    break;
            }
        }

        return result;
    }

    /**
     *  Contains the value of the dNSName field of the AlternativeName.
     * @return the value of the dNSName field of the AlternativeName
     */
    public String getDNSName() {
        return this.FDNSName;
    }

    /**
     *  Contains the value of the directoryName field of the AlternativeName.
     * @return the value of the directoryName field of the AlternativeName
     */
    public TElRelativeDistinguishedName getDirectoryName() {
        return this.FDirectoryName;
    }

    /**
     *  Contains the value of the ediPartyName field of the AlternativeName.
     * @return the value of the ediPartyName field of the AlternativeName
     */
    public TElEDIPartyName getEdiPartyName() {
        return this.FEdiPartyName;
    }

    /**
     *  Contains the value of the iPAddress field of the AlternativeName in the string form.
     * @return the value of the iPAddress field of the AlternativeName in the string form
     */
    public String getIpAddress() {
        return this.FIpAddress;
    }

    /**
     *  Contains the value of the iPAddress field of the AlternativeName in the byte form.
     * @return the value of the iPAddress field of the AlternativeName in the byte form
     */
    public byte[] getIpAddressBytes() {
        return this.FIpAddressBytes;
    }

    /**
     *  Returns whether the general name is empty.
     * @return <b>True</b> if the name is empty; otherwise, <b>false</b>.
     */
    public final boolean getIsEmpty() {
        // Only the string fields, the directory name, the IP forms and registeredID are checked. A
        // name that holds only an otherName or a permanent identifier counts as empty.
        return ((this.FRFC822Name == null ? 0 : this.FRFC822Name.length()) <= 0) && ((this.FDNSName == null ? 0 : this.FDNSName.length()) <= 0) && (this.FDirectoryName.getCount() <= 0) && ((this.FEdiPartyName.FNameAssigner == null ? 0 : this.FEdiPartyName.FNameAssigner.length()) <= 0) && ((this.FEdiPartyName.FPartyName == null ? 0 : this.FEdiPartyName.FPartyName.length()) <= 0) && ((this.FUniformResourceIdentifier == null ? 0 : this.FUniformResourceIdentifier.length()) <= 0) && ((this.FIpAddress == null ? 0 : this.FIpAddress.length()) <= 0) && ((this.FIpAddressBytes != null ? this.FIpAddressBytes.length : 0) <= 0) && ((this.FRegisteredID != null ? this.FRegisteredID.length : 0) <= 0);
    }

    /**
     *  Specifies the type of this general name.
     * @return Type of this general name
     */
    public TSBGeneralName getNameType() {
        return this.FNameType;
    }

    /**
     *  Contains the value of the otherName field of the AlternativeName.
     * @return the value of the otherName field of the AlternativeName
     */
    public TElOtherName getOtherName() {
        return this.FOtherName;
    }

    /**
     *  Contains the value of the permanentIdentifier field of the AlternativeName.
     * @return the value of the permanentIdentifier field of the AlternativeName
     */
    public TElPermanentIdentifier getPermanentIdentifier() {
        return this.FPermanentIdentifier;
    }

    /**
     *  Contains the value of the rfc822Name field of the AlternativeName.
     * @return the value of the rfc822Name field of the AlternativeName
     */
    public String getRFC822Name() {
        return this.FRFC822Name;
    }

    /**
     *  Contains the value of the registeredID field of the AlternativeName.
     * @return the value of the registeredID field of the AlternativeName
     */
    public byte[] getRegisteredID() {
        return this.FRegisteredID;
    }

    /**
     *  Contains the value of the uniformResourceIdentifier field of the AlternativeName.
     * @return the value of the uniformResourceIdentifier field of the AlternativeName
     */
    public String getUniformResourceIdentifier() {
        return this.FUniformResourceIdentifier;
    }

    /**
     *  Instructs the object to load the general name data from the passed tag.
     * @param tag Tag containing the data for this object.
     * @return <b>True</b> if the tag holds a recognized general name.
     */
    public final boolean loadFromTag(TElASN1CustomTag tag) {
        boolean result;
        TElASN1ConstrainedTag constrTag;
        TElASN1SimpleTag simpleTag;
        byte[] tmp = new byte[0];
        int i;

        result = false;

        // Only the type is reset. Values from an earlier load of a different kind stay in their
        // fields, and they still affect getIsEmpty.
        this.FNameType = TSBGeneralName.gnUnknown;
        if (tag.checkType((byte) 0xA0, true)) {
            constrTag = (TElASN1ConstrainedTag) tag;
            // An otherName must be exactly an OID followed by an explicit [0]. Anything else
            // returns false and leaves the type as gnUnknown.
            if (constrTag.getCount() != 2 || !constrTag.getField(0).checkType((byte) 0x06, false) || !constrTag.getField(1).checkType((byte) 0xA0, true)) {
                return result;
            }
            this.FOtherName.setOID(((TElASN1SimpleTag) constrTag.getField(0)).getContent());

            // the value is saved without the outer [0] header
            boolean savedWriteHeader;

            // The header flag belongs to the caller's tag, so it is saved and restored. Turning it
            // off makes the stored value the content inside [0], without the [0] header itself.
            savedWriteHeader = constrTag.getField(1).getWriteHeader();
            constrTag.getField(1).setWriteHeader(false);
            byte[][] tmpRef = {tmp};
            int[] sizeRef = {0};
            // The first call runs with an empty buffer and puts the required size into sizeRef.
            // The buffer is then resized, and the second call writes into it. The final resize
            // cuts the array to the length actually written.
            constrTag.getField(1).saveToBuffer(tmpRef, sizeRef);
            tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmpRef[0], new byte[sizeRef[0]], false, true);
            tmpRef[0] = tmp;
            constrTag.getField(1).saveToBuffer(tmpRef, sizeRef);
            tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmpRef[0], new byte[sizeRef[0]], false, true);
            constrTag.getField(1).setWriteHeader(savedWriteHeader);

            this.FOtherName.setValue(tmp);
            this.FNameType = TSBGeneralName.gnOtherName;

            SBUtils.releaseArray(new byte[][] {tmp});

            // This may change the type to gnPermanentIdentifier. The OID and raw value stay in
            // FOtherName either way.
            tryKnownOtherNames();
        } else if (tag.checkType((byte) 0x81, false)) {
            tmp = ((TElASN1SimpleTag) tag).getContent();
            this.FRFC822Name = SBUtils.stringOfBytes(tmp);
            this.FNameType = TSBGeneralName.gnRFC822Name;
        } else if (tag.checkType((byte) 0x82, false)) {
            tmp = ((TElASN1SimpleTag) tag).getContent();
            this.FDNSName = SBUtils.stringOfBytes(tmp);
            this.FNameType = TSBGeneralName.gnDNSName;
        } else if (tag.checkType((byte) 0xA3, true)) {
            // accepted, but its content is not parsed
        } else if (tag.checkType((byte) 0xA4, true)) {
            constrTag = (TElASN1ConstrainedTag) tag;
            // The type becomes gnDirectoryName even when the content is not a single SEQUENCE. In
            // that case FDirectoryName is left as it was.
            if (constrTag.getCount() == 1 && constrTag.getField(0).checkType((byte) 0x30, true)) {
                this.FDirectoryName.loadFromTag((TElASN1ConstrainedTag) constrTag.getField(0), true);
            }
            this.FNameType = TSBGeneralName.gnDirectoryName;
        } else if (tag.checkType((byte) 0xA5, true)) {
            constrTag = (TElASN1ConstrainedTag) tag;
            i = 0;

            // nameAssigner [0] is optional. When it is absent it is set to "", and partyName is
            // then looked for at index 0.
            if (constrTag.getCount() > 0 && constrTag.getField(0).checkType((byte) 0x80, false)) // nameAssigner
            {
                this.FEdiPartyName.setNameAssigner(SBUtils.stringOfBytes(((TElASN1SimpleTag) constrTag.getField(i)).getContent()));
                i++;
            } else {
                this.FEdiPartyName.setNameAssigner("");
            }

            // If no [1] partyName follows, FPartyName keeps its earlier value.
            if (constrTag.getCount() > i && constrTag.getField(i).checkType((byte) 0x81, false)) // partyName
            {
                this.FEdiPartyName.setPartyName(SBUtils.stringOfBytes(((TElASN1SimpleTag) constrTag.getField(i)).getContent()));
            }
            this.FNameType = TSBGeneralName.gnEdiPartyName;
        } else if (tag.checkType((byte) 0x86, false)) {
            tmp = ((TElASN1SimpleTag) tag).getContent();
            this.FUniformResourceIdentifier = SBUtils.stringOfBytes(tmp);
            this.FNameType = TSBGeneralName.gnUniformResourceIdentifier;
        } else if (tag.checkType((byte) 0x87, false)) {
            simpleTag = (TElASN1SimpleTag) tag;
            // Both forms are kept. saveToTag writes the byte form whenever it is non-empty.
            this.FIpAddress = SBX509Ext.octetsToIPAddress(simpleTag.getContent());
            this.FIpAddressBytes = SBUtils.cloneArray(simpleTag.getContent());
            this.FNameType = TSBGeneralName.gnIPAddress;
        } else if (tag.checkType((byte) 0x88, false)) {
            // The content array is stored as returned by getContent, not cloned, unlike in
            // setRegisteredID.
            this.FRegisteredID = ((TElASN1SimpleTag) tag).getContent();
            this.FNameType = TSBGeneralName.gnRegisteredID;
        } else {
            return result;
        }

        // Also reached for the [3] tag, which returns true while the type stays gnUnknown.
        result = true;

        return result;
    }

    /**
     * The buffer is expected to hold the inner content of the otherName [0], which is one
     * SEQUENCE. That is why the parsed top-level tag must have exactly one child.
     */
    public final void parsePermanentIdentifier(byte[] buffer, int offset, int length) {
        TElASN1ConstrainedTag tag;
        TElASN1ConstrainedTag idTag;
        int idx;

        tag = TElASN1ConstrainedTag.createInstance();
        try {
            if ((tag.loadFromBuffer(buffer, offset, length)) && (tag.getCount() == 1) && (tag.getField(0).checkType((byte) 0x30, true))) {
                idTag = (TElASN1ConstrainedTag) tag.getField(0);
                if (idTag.getCount() > 0) {
                    idx = 0;

                    // Both elements are optional but must come in this order: a UTF8String
                    // identifier, then an assigner OID. A field whose element is missing keeps its
                    // earlier value.
                    if (idTag.getField(0).checkType((byte) 0x0C, false)) {
                        this.FPermanentIdentifier.FPermanentIdentifier = ((TElASN1SimpleTag) idTag.getField(0)).getContent();
                        idx++;
                    }

                    if (idTag.getCount() > idx && idTag.getField(idx).checkType((byte) 0x06, false)) {
                        this.FPermanentIdentifier.FAssigner = ((TElASN1SimpleTag) idTag.getField(idx)).getContent();
                    }
                }
            }
        } finally {
            // The temporary tag is freed even when loading throws.
            SBUtils.freeAndNil(new Object[] {tag});
        }
    }

    /**
     *  Converts a permanent identifier into its otherName form before saving.
     */
    public final void saveKnownOtherNames() {
        byte[] tmp = new byte[0];
        byte[] tmpValue = new byte[0];

        // This changes the object itself. After saveToTag, a permanent identifier is reported as
        // gnOtherName, and FOtherName is replaced with its encoding.
        if (getNameType().fpcOrdinal() == TSBGeneralName.gnPermanentIdentifier.fpcOrdinal()) {
            byte[][] tmpRef = {tmp};
            byte[][] tmpValueRef = {tmpValue};
            savePermanentIdentifier(tmpRef, tmpValueRef);
            this.FOtherName.setOID(tmpRef[0]);
            this.FOtherName.setValue(tmpValueRef[0]);
            this.setNameType(TSBGeneralName.gnOtherName);
        }
    }

    /**
     *  Encodes the permanent identifier.
     * @param oidBuffer Receives the permanent identifier OID.
     * @param buffer Receives the encoded value.
     */
    public final void savePermanentIdentifier(byte[][] oidBuffer, byte[][] buffer) {
        TElASN1ConstrainedTag tag;
        TElASN1SimpleTag simpleTag;

        int i;

        tag = TElASN1ConstrainedTag.createInstance();
        try {
            tag.setTagId((byte) 0x30);
            // Empty parts are left out. With both parts empty, the result is an empty SEQUENCE.
            if ((this.FPermanentIdentifier.FPermanentIdentifier != null ? this.FPermanentIdentifier.FPermanentIdentifier.length : 0) > 0) {
                i = tag.addField(false);
                simpleTag = (TElASN1SimpleTag) tag.getField(i);
                simpleTag.setTagId((byte) 0x0C);
                simpleTag.setContent(this.FPermanentIdentifier.FPermanentIdentifier);
            }

            if ((this.FPermanentIdentifier.FAssigner != null ? this.FPermanentIdentifier.FAssigner.length : 0) > 0) {
                i = tag.addField(false);
                simpleTag = (TElASN1SimpleTag) tag.getField(i);
                simpleTag.setTagId((byte) 0x06);
                simpleTag.setContent(this.FPermanentIdentifier.FAssigner);
            }

            // Whatever oidBuffer held before is replaced by the permanent identifier OID.
            oidBuffer[0] = TByteArrayConst.assign(SBConstants.SB_CERT_OID_PERMANENT_IDENTIFIER);
            byte[][] bufferRef = {buffer[0]};
            int[] sizeRef = {0};
            // This uses the same two-pass pattern: query the size, allocate, write, then trim to
            // the written length.
            tag.saveToBuffer(bufferRef, sizeRef);
            buffer[0] = (byte[]) system.fpc_setlength_dynarr_generic(bufferRef[0], new byte[sizeRef[0]], false, true);
            bufferRef[0] = buffer[0];
            tag.saveToBuffer(bufferRef, sizeRef);
            buffer[0] = (byte[]) system.fpc_setlength_dynarr_generic(bufferRef[0], new byte[sizeRef[0]], false, true);
        } finally {
            SBUtils.freeAndNil(new Object[] {tag});
        }
    }

    /**
     *  Saves the object data to the passed tag. The tag content is reset.
     * @param tag Tag to save the object data to.
     */
    public final boolean saveToTag(TElASN1SimpleTag tag) {
        boolean result;

        TElASN1ConstrainedTag constrTag;
        byte[] tmp;

        tmp = new byte[0];

        result = false;
        // This runs before the switch, so a permanent identifier is written through the otherName
        // case.
        saveKnownOtherNames();

        // Types without a case leave the tag untouched and return false.
        switch (FNameType.fpcOrdinal()) {
            case 0: // rfc822Name
                tag.setContent(SBStrUtils.strToUTF8(FRFC822Name));
                tag.setTagId((byte) 0x81);
                result = true;
                break;

            case 1: // dNSName
                tag.setContent(SBStrUtils.strToUTF8(FDNSName));
                tag.setTagId((byte) 0x82);
                result = true;
                break;

            case 2: // directoryName
                constrTag = TElASN1ConstrainedTag.createInstance();
                try {
                    this.FDirectoryName.saveToTag(constrTag);
                    // The header is kept, so the [4] content includes the SEQUENCE header.
                    // loadFromTag expects that as the single child.
                    constrTag.setWriteHeader(true);
                    byte[][] tmpRef = {tmp};
                    int[] sizeRef = {0};
                    // First pass gets the size, second pass writes, and the final resize trims the
                    // array.
                    constrTag.saveToBuffer(tmpRef, sizeRef);
                    tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmpRef[0], new byte[sizeRef[0]], false, true);
                    tmpRef[0] = tmp;
                    constrTag.saveToBuffer(tmpRef, sizeRef);
                    tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmpRef[0], new byte[sizeRef[0]], false, true);
                    tag.setTagId((byte) 0xA4);
                    tag.setContent(SBUtils.cloneArray(tmp));
                    result = true;
                } finally {
                    SBUtils.freeAndNil(new Object[] {constrTag});
                }
                break;

            case 3: // ediPartyName
                constrTag = TElASN1ConstrainedTag.createInstance();
                try {
                    String nameAssigner = this.FEdiPartyName.getNameAssigner();
                    // nameAssigner is written only when non-empty, which matches loadFromTag
                    // storing "" when it is absent. partyName is always written.
                    if ((nameAssigner == null ? 0 : nameAssigner.length()) > 0) {
                        TElASN1SimpleTag simpleTag = (TElASN1SimpleTag) constrTag.getField(constrTag.addField(false));
                        simpleTag.setTagId((byte) 0x80);
                        simpleTag.setContent(SBStrUtils.strToUTF8(this.FEdiPartyName.getNameAssigner()));
                    }
                    TElASN1SimpleTag simpleTag = (TElASN1SimpleTag) constrTag.getField(constrTag.addField(false));
                    simpleTag.setTagId((byte) 0x81);
                    simpleTag.setContent(SBStrUtils.strToUTF8(this.FEdiPartyName.getPartyName()));
                    // Only the child fields are written. The outer [5] header comes from
                    // tag.setTagId below.
                    constrTag.setWriteHeader(false);
                    byte[][] tmpRef = {tmp};
                    int[] sizeRef = {0};
                    constrTag.saveToBuffer(tmpRef, sizeRef);
                    tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmpRef[0], new byte[sizeRef[0]], false, true);
                    tmpRef[0] = tmp;
                    constrTag.saveToBuffer(tmpRef, sizeRef);
                    tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmpRef[0], new byte[sizeRef[0]], false, true);
                    tag.setTagId((byte) 0xA5);
                    tag.setContent(SBUtils.cloneArray(tmp));
                    result = true;
                } finally {
                    SBUtils.freeAndNil(new Object[] {constrTag});
                }
                break;

            case 4: // uniformResourceIdentifier
                tag.setContent(SBStrUtils.strToUTF8(FUniformResourceIdentifier));
                tag.setTagId((byte) 0x86);
                result = true;
                break;

            case 5: // iPAddress
                // The string form is converted only when there are no bytes. Calling setIpAddress
                // while bytes are present does not change the output.
                if ((this.FIpAddressBytes != null ? this.FIpAddressBytes.length : 0) <= 0) {
                    tag.setContent(SBX509Ext.ipAddressToOctets(this.FIpAddress));
                } else {
                    tag.setContent(SBUtils.cloneArray(FIpAddressBytes));
                }
                tag.setTagId((byte) 0x87);
                result = true;
                break;

            case 6: // registeredID
                // The array is passed as held, without a copy.
                tag.setContent(FRegisteredID);
                tag.setTagId((byte) 0x88);
                result = true;
                break;

            case 7: // otherName
                constrTag = TElASN1ConstrainedTag.createInstance();
                try {
                    TElASN1SimpleTag simpleTag = (TElASN1SimpleTag) constrTag.getField(constrTag.addField(false));
                    simpleTag.setTagId((byte) 0x06);
                    simpleTag.setContent(FOtherName.FOID);
                    TElASN1SimpleTag simpleTag_1 = (TElASN1SimpleTag) constrTag.getField(constrTag.addField(false));
                    // FValue is wrapped in [0] here because loadFromTag stored it without that
                    // header.
                    simpleTag_1.setTagId((byte) 0xA0);
                    simpleTag_1.setContent(FOtherName.FValue);

                    // Only the OID and [0] children are written. The outer [0] header comes from
                    // tag.setTagId below.
                    constrTag.setWriteHeader(false);
                    byte[][] tmpRef = {tmp};
                    int[] sizeRef = {0};
                    constrTag.saveToBuffer(tmpRef, sizeRef);
                    tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmpRef[0], new byte[sizeRef[0]], false, true);
                    tmpRef[0] = tmp;
                    constrTag.saveToBuffer(tmpRef, sizeRef);
                    tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmpRef[0], new byte[sizeRef[0]], false, true);

                    tag.setTagId((byte) 0xA0);
                    tag.setContent(SBUtils.cloneArray(tmp));

                    result = true;
                } finally {
                    SBUtils.freeAndNil(new Object[] {constrTag});
                }
                break;
        }

        // Ownership of tmp has already passed to the tag as a clone, so releasing it here does not
        // affect the saved content.
        SBUtils.releaseArray(new byte[][] {tmp});

        return result;
    }

    /**
     *  Contains the value of the dNSName field of the AlternativeName.
     * @param value the value of the dNSName field of the AlternativeName
     */
    public void setDNSName(String value) {
        this.FDNSName = value;
    }

    /**
     *  Contains the value of the iPAddress field of the AlternativeName in the string form.
     * @param value the value of the iPAddress field of the AlternativeName in the string form
     */
    public void setIpAddress(String value) {
        this.FIpAddress = value;
    }

    /**
     *  Contains the value of the iPAddress field of the AlternativeName in the byte form.
     * @param value the value of the iPAddress field of the AlternativeName in the byte form
     */
    public void setIpAddressBytes(byte[] value) {
        // The array is stored without copying, so later changes by the caller show up in the
        // output of saveToTag.
        this.FIpAddressBytes = value;
    }

    /**
     *  Specifies the type of this general name.
     * @param value Type of this general name
     */
    public void setNameType(TSBGeneralName value) {
        this.FNameType = value;
    }

    /**
     *  Contains the value of the rfc822Name field of the AlternativeName.
     * @param value the value of the rfc822Name field of the AlternativeName
     */
    public void setRFC822Name(String value) {
        this.FRFC822Name = value;
    }

    /**
     *  Contains the value of the registeredID field of the AlternativeName.
     * @param value the value of the registeredID field of the AlternativeName
     */
    public final void setRegisteredID(byte[] value) {
        // This is cloned, so the caller's array can be changed afterwards without affecting this
        // object.
        this.FRegisteredID = SBUtils.cloneArray(value);
    }

    /**
     *  Contains the value of the uniformResourceIdentifier field of the AlternativeName.
     * @param value the value of the uniformResourceIdentifier field of the AlternativeName
     */
    public void setUniformResourceIdentifier(String value) {
        this.FUniformResourceIdentifier = value;
    }

    /**
     *  Parses an otherName whose OID denotes a permanent identifier.
     */
    public final void tryKnownOtherNames() {
        byte[] tmp;

        // Only an otherName with the permanent identifier OID is converted. Any other OID keeps
        // the type gnOtherName.
        if (SBUtils.compareContent(FOtherName.FOID, TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_PERMANENT_IDENTIFIER))) {
            tmp = this.FOtherName.FValue;
            // A null value is parsed as zero length.
            parsePermanentIdentifier(FOtherName.FValue, 0, tmp != null ? tmp.length : 0);
            // The type changes even when parsing found neither element.
            this.FNameType = TSBGeneralName.gnPermanentIdentifier;
        }
    }
}
