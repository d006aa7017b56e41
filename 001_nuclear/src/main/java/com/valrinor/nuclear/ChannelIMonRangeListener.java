/*
 * Relays each action event, unchanged, to the IMon range handler of the channel given at
 * construction.
 */
package com.valrinor.nuclear;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChannelIMonRangeListener implements ActionListener
{
    /*** ChannelIMonRangeListener ***/
    ChannelIMonRangeListener(Channel toChannel)
    {
        super();
        // The channel is fixed for this listener's lifetime; nothing here reassigns it.
        channel = toChannel;
    }

    /*** actionPerformed ***/
    public final void actionPerformed(ActionEvent e)
    {
        channel.jC_IMonRangeActionPerformed(e);
    }

    /*** Object Members ***/
    private Channel channel;

}
