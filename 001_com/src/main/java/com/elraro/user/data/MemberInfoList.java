/*
 * Holds one page of CollectionDomain entries plus a total count, and turns it into and back from
 * Java-serialized bytes: getBytes hands the object to ByteUtil, and the byte[] constructor reads
 * it back through an ObjectInputStream that rejects any class isExpectedClass does not name.
 * isSame compares two lists by count, then entry by entry in order.
 */
package com.elraro.user.data;

import com.obbetia.webSDK.webservice.user.Collection.CollectionDomain;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MemberInfoList implements Serializable{

    private static final long serialVersionUID = 5495057423494784793L;

    public int totalSize = 0;
    public List<CollectionDomain> curPage;

    public MemberInfoList() {
        this.curPage = new ArrayList<CollectionDomain>();
    }

    public MemberInfoList(int totalSize, List<CollectionDomain> curPage) {
        super();
        this.totalSize = totalSize;
        this.curPage = curPage;
    }

    @SuppressWarnings("unchecked")
    public MemberInfoList(byte[] byteData) {
        // On any failure (malformed bytes, a rejected class, a wrong cast) the exception is only
        // logged, and the object keeps totalSize 0 and a null curPage, since this constructor
        // never creates the empty list.
        try {
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(byteData);

            ObjectInputStream objInputStream = new ObjectInputStream(byteInputStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // resolveClass runs once for each class descriptor in the stream, so one
                    // unlisted class aborts readObject with InvalidClassException before that
                    // class is loaded.
                    if (!isExpectedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in MemberInfoList data");
                    }
                    return super.resolveClass(desc);
                }
            };

            MemberInfoList infos = (MemberInfoList) objInputStream.readObject();
            // The decoded instance is a throwaway; its fields are copied in, so curPage is that
            // instance's list itself, not a copy.
            this.totalSize = infos.totalSize;
            this.curPage = infos.curPage;
        } catch (Exception e) {
            ULog.e("TCUser-api", "MemberInfoList, Exception = " + e.getMessage());
        }
    }

    /**
     * The list and its CollectionDomain entries, whose MemberInfo fields MemberInfo's own filter
     * allows.
     */
    private static boolean isExpectedClass(String className) {
        // Names must match exactly; MemberInfo decides which of its own field types pass.
        return MemberInfoList.class.getName().equals(className)
                || ArrayList.class.getName().equals(className)
                || CollectionDomain.class.getName().equals(className)
                || MemberInfo.isExpectedClass(className);
    }

    public byte[] getBytes(){
        return ByteUtil.getBytes(this);
    }

    public boolean isSame(MemberInfoList memberInfos) {
        if (memberInfos == null)
            return false;

        if (totalSize != memberInfos.totalSize) {
            return false;
        }

        // Two null lists count as different, so isSame is false even when both sides have none.
        if ((curPage == null) || (memberInfos.curPage == null))
            return false;

        if(curPage.size() != memberInfos.curPage.size())
            return false;

        // Order matters: the same entries in a different order give false.
        for(int i = 0;i < curPage.size(); i++){
            boolean ret = curPage.get(i).isSame(memberInfos.curPage.get(i));
            if(!ret)
                return false;
        }
        return true;
    }



}
