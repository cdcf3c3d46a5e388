/*
 * Immutable pair of a numeric document id and its label; toString returns only the label, so
 * widgets that render items through toString show just the text.
 */
package ixlanix.celimacliente.Backend.Entity;

public class Document {

    private int DocumentID;
    private String Document;

    public Document(int documentID, String document) {
        DocumentID = documentID;
        Document = document;
    }

    public int getDocumentID() {
        return DocumentID;
    }

    public String getDocument() {
        return Document;
    }

    @Override
    public String toString() {
        return getDocument();
    }
}
