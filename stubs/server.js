// Stand-in for the servers the app calls, none of which can be reached here, on one port:
// nomer.io and checknomer.com (GET /{number}: the page holding the search id), eduscan.net
// (GET /operator?number=: the operator line) and apinomer.com (socket.io "search" -> "result").
// It answers from data.json. Start: node stubs/server.js (PORT, default 8479).
const http = require('http');
const { Server } = require('socket.io');
const data = require('./data.json');

const server = http.createServer((req, res) => {
  const url = new URL(req.url, 'http://localhost');
  const number = url.pathname === '/operator'
    ? url.searchParams.get('number') || ''
    : decodeURIComponent(url.pathname.slice(1));
  res.setHeader('Content-Type', 'text/html; charset=utf-8');
  if (url.pathname === '/operator') {
    // Fields 2 and 3 are the operator and the region; an unknown code has neither.
    const operator = data.operators[number.slice(1, 4)];
    res.end((operator ? ['ok', number, ...operator] : ['unknown', number]).join('~'));
    return;
  }
  const page = data.pages[number];
  const script = page && (!page.cookieOnly || req.headers.cookie)
    ? `socket.emit('search', { id: ${page.id}, is_cache: 0, number: '${number}' });`
    : '';
  res.end(`<html><head><title>${number}</title></head><body><script>${script}</script></body></html>`);
});

const sources = ['numbuster', 'basic', 'vk_2012', 'instagram', 'avito'];
new Server(server).on('connection', (socket) => {
  socket.on('search', (query) => {
    const found = data.results[query.id] || {};
    sources.forEach((type, index) => socket.emit('result', {
      type, index: String(index), time: new Date().toISOString(), elements: found[type] || [],
    }));
  });
});

server.listen(Number(process.env.PORT || 8479), '127.0.0.1');
