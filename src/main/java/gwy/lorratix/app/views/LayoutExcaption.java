/*
 * Checked exception whose message is always the same fixed text naming LinearLayoutManager or
 * GridLayoutManager.
 */
package gwy.lorratix.app.views;

class LayoutExcaption extends Exception
{
    @Override
    public String getMessage()
    {
        return "必须使用LinearLayoutManager或GridLayoutManager";
    }
}
