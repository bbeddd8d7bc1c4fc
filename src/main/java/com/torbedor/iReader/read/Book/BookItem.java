/*
 * Public mutable fields hold one book's identifiers, name, author, type and picture URL.
 */
package com.torbedor.iReader.read.Book;

/**
 * 书架上的一本书
 */
public class BookItem {
    public long mID;
    public int mBookID;
    public String mName;
    public String mAuthor;
    public int mType;
    public String mPicUrl;
}
